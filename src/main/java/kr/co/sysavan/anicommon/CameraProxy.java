/*
 * Static bridge between native code and CameraHelper: native calls arrive here, camera work is
 * posted to a main-looper handler, and state or result notices go back through the GL queue
 * message. setPlaceHolder must come first, since it supplies the container for initCamera and the
 * application context that CameraHelper and OrientationCheckTask read. setQueueMessage must come
 * before any state is reported, because notifyCameraProxyState uses the queue message directly.
 * The integer constants are the codes handed to these notices.
 */
package kr.co.sysavan.anicommon;

import android.content.Context;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.File;
import java.lang.ref.WeakReference;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;
import kr.co.sysavan.sspatcher.FileUtils;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class CameraProxy {
    static final String TAG = "CameraProxy";
    /**
     * Held weakly so this static field does not keep the host view alive.
     */
    static WeakReference mPlaceHolder = new WeakReference(null);
    static CommonGLQueueMessage mQueueMessage = null;
    static RectF gCameraRect;
    static Handler gHandler = new Handler(Looper.getMainLooper());
    static Context gAppContext = null;
    /**
     * Camera facing chosen by the last initCamera call.
     */
    static boolean gStartFaceCameraStart = false;
    /**
     * While this is null, capture, switchFace and both relay methods do nothing.
     */
    static CameraHelper mCameraHelper = null;
    /**
     * Camera state codes that CameraHelper passes to notifyCameraProxyState.
     */
    static final int CAMERAPROXY_STATE_NONE = 1;
    static final int CAMERAPROXY_STATE_WAITING_START = 2;
    static final int CAMERAPROXY_STATE_READY = 3;
    static final int CAMERAPROXY_STATE_WAITING_CAPTURE = 4;
    static final int CAMERAPROXY_STATE_SHUTTERED = 5;
    static final int CAMERAPROXY_STATE_ERROR_IOS_PERMISSION_DENIED = 6;
    static final int CAMERAPROXY_STATE_ERROR_UNKNOWN = 7;
    static final int CAMERAPROXY_STATE_ERROR_ANDROID_PERMISSION_DENIED = 8;
    static final int CAMERAPROXY_REGISTERPHOTOALBUM_RESULT_SUCCESS = 0;
    static final int CAMERAPROXY_REGISTERPHOTOALBUM_RESULT_ERROR_ACCESS_DENIED_IOS = 1;
    static final int CAMERAPROXY_REGISTERPHOTOALBUM_RESULT_ERROR_UNKNOWN = 2;

    public static void capture(String path) {
        if (mCameraHelper != null) {
            // Posted so that the camera is driven on the main looper.
            gHandler.post(new StartCaptureTask(path));
        }

    }

    public static void endCamera() {
        gHandler.post(new StopCameraTask());
    }

    /**
     * x, y, width and height are fractions of the container's size. Example: a 1000 by 500
     * container with x 0.1, y 0.2, width 0.5 and height 0.5 gives the rectangle left 100, top 100,
     * right 600, bottom 350. The placeholder must still be alive and laid out, since its size is
     * read directly from the weak reference.
     */
    public static void initCamera(float x, float y, float width, float height, boolean isFront) {
        ViewGroup container = (ViewGroup) mPlaceHolder.get();
        gCameraRect = new RectF(container.getWidth() * x, container.getHeight() * y, container.getWidth() * (x + width), container.getHeight() * (y + height));
        gStartFaceCameraStart = isFront;
    }

    static native void nativeNotifyOnCameraProxyCaptureComplete(String path, boolean success, String caveat);

    static native void nativeNotifyOnCameraProxyState(int state);

    static native void nativeNotifyOnCameraProxyRegisterPhotoAlbumComplete(String path, int result);

    static void notifyCameraProxyState(int state) {
        // Wraps the code in NotifyCameraStateTask and hands it to the GL queue message set by
        // setQueueMessage.
        mQueueMessage.run(new NotifyCameraStateTask(state));
    }

    public static void registerToPhotoAlbum(String sourcePath, String albumName) {
        // Copies the file into a named folder under the public DCIM directory. The copy runs on
        // the caller's thread.
        String dcimPath = Environment.DIRECTORY_DCIM;
        File dcimDirFile = Environment.getExternalStoragePublicDirectory(dcimPath);
        File destinationDir = new File(dcimDirFile, albumName);
        destinationDir.mkdirs();
        File sourceFile = new File(sourcePath);
        String sourceFileName = sourceFile.getName();
        // The millisecond-count prefix keeps repeated registrations of the same file apart:
        // photo.jpg is saved as the current millisecond count, an underscore, then photo.jpg.
        sourceFileName = System.currentTimeMillis() + "_" + sourceFileName;
        File destinationFile = new File(destinationDir, sourceFileName);
        boolean copyResult = FileUtils.copyFile(destinationFile, sourceFile);
        if (copyResult) {
            // On success a scan task is posted to the main thread; on failure a failure task goes
            // through the GL queue with the source path.
            gHandler.post(new ScanFileTask(destinationFile));
        } else {
            mQueueMessage.run(new NotifyPhotoAlbumFailureTask(sourcePath));
        }

    }

    public static void relayOnPause() {
        if (mCameraHelper != null) {
            mCameraHelper.onPause();
        }

    }

    public static void relayOnResume() {
        if (mCameraHelper != null) {
            // The GL surface is made translucent before the preview restarts.
            Cocos2dxGLSurfaceView.setFormatTranslucent();
            mCameraHelper.onResume();
        }

    }

    public static void setPlaceHolder(ViewGroup value) {
        mPlaceHolder = new WeakReference(value);
        if (value != null) {
            // The application context, not the view's own, is kept in the static field; a null
            // value clears the container reference but keeps the last context.
            gAppContext = value.getContext().getApplicationContext();
        }

    }

    public static void setQueueMessage(CommonGLQueueMessage message) {
        mQueueMessage = message;
    }

    public static void startCamera() {
        gHandler.post(new StartCameraTask());
    }

    public static void switchFace() {
        if (mCameraHelper != null) {
            // Posted only when a helper exists.
            gHandler.post(new CapturePhotoTask());
        }

    }
}
