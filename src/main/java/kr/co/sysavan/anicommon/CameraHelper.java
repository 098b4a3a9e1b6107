/*
 * Runs an Android Camera preview inside a host view group and captures still images into a private
 * temp directory. initialize must run first: it picks the camera, copies the preview rectangle and
 * creates the temp directory. startPreview then builds a fresh CameraPreviewView, opens the camera
 * and posts OrientationCheckTask, which restarts the preview when the display rotation changes.
 * capture moves the state from Previewing to TakingPicture and hands the shutter and photo
 * callbacks to the camera. Progress is reported as CameraProxy state codes, and the code relies on
 * CameraProxy's static context and main-thread handler being set.
 */
package kr.co.sysavan.anicommon;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class CameraHelper {
    ViewGroup container = null;
    ProgressDialog progressDialog = null;
    CameraPreviewView preview;
    Camera camera;
    Camera.CameraInfo cameraInfo = null;
    OnCameraHelperListener listener = null;
    RectF previewRect;
    int cameraCount;
    int cameraId;
    /**
     * Surface rotation at the last orientation update; -1 before any update, which matches no real
     * rotation value.
     */
    int displayRotation = -1;
    /**
     * Degrees last passed to setDisplayOrientation, also handed to the preview view.
     */
    int displayOrientation = 0;
    File tempDir;

    CameraState state = CameraState.Previewing;

    /**
     * A single task instance is reused and posts itself again, so polling needs no new runnables.
     */
    Runnable orientationTask = new OrientationCheckTask(this);

    /**
     * Writes PNG when the name ends in png and JPEG at quality 85 otherwise, so shot.png becomes
     * PNG and shot.jpg becomes JPEG. When compress or close fails the file is deleted, so a false
     * return leaves no partial file at that path.
     */
    static boolean saveBitmap(Bitmap bitmap, String filename)
    {
        Log.d("CameraHelper", "saveBitmapFile :" + filename);
        boolean success = false;
        OutputStream outputStream = null;
        
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(filename));
            success = bitmap.compress(filename.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 85, outputStream);
        }
        catch (Exception e) {
            // Errors are logged and leave success false, which triggers the delete below.
            Log.e("CameraHelper", "", e);
        }
        finally {
            if (outputStream != null) {
                try {
                    // Closing flushes the buffered stream, so a close failure may mean the file is
                    // incomplete and counts as a failure.
                    outputStream.close();
                }
                catch (IOException e) {
                    success = false;
                }
            }
        }
        Log.d("CameraHelper", "saveBitmapFile finish");
        
        if (!success) {
            new File(filename).delete();
        }
        return success;
    }

    public void clearPreview()
    {
        if (preview != null) {
            preview.showBitmap(null);
        }
    }

    public void initialize(ViewGroup container, RectF previewRect, boolean isFront, OnCameraHelperListener listener)
    {
        this.container = container;
        this.listener = listener;
        // Copied, so later changes to the caller's RectF do not move the preview.
        this.previewRect = new RectF(previewRect);

        cameraCount = Camera.getNumberOfCameras();
        cameraId = 0;

        // Takes the first camera facing the requested way; if none matches, cameraId stays 0.
        // Example: with camera 0 facing back, camera 1 facing front and isFront true, the loop
        // stops at i = 1.
        for (int i = 0; i < cameraCount; ++i) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);

            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && isFront ||
                    info.facing == Camera.CameraInfo.CAMERA_FACING_BACK && !isFront) {
                cameraId = i;
                break;
            }
        }

        setState(CameraState.Previewing);
        // Temp images live under the app's private files directory, which takePicture uses as the
        // parent directory.
        tempDir = new File(this.container.getContext().getFilesDir(), "temp_camera");
        tempDir.mkdirs();
    }

    public void capture(String saveName)
    {
        // Ignored unless previewing, which also blocks a second capture until the state returns to
        // Previewing. TextUtils.isEmpty treats null and "" alike, so both fall back to
        // tempSavedCamera.jpg.
        if (state == CameraState.Previewing) {
            CameraProxy.notifyCameraProxyState(CameraProxy.CAMERAPROXY_STATE_WAITING_CAPTURE);
            setState(CameraState.TakingPicture);
            if (TextUtils.isEmpty(saveName)) {
                saveName = "tempSavedCamera.jpg";
            }
            takePicture(saveName);
        }
    }

    void setState(CameraState state)
    {
        this.state = state;
    }

    public void onResume() {
        Log.i("CameraHelper", "onResume()");
        startPreview();
    }

    void takePicture(String saveName)
    {
        // Any earlier file with this name in tempDir is removed before the shot. No raw-image
        // callback is passed, only shutter and JPEG callbacks that get this helper and the name.
        File saveFile = new File(tempDir, saveName);
        saveFile.delete();
        camera.takePicture(new ShutterCallbackAdapter(this), null, new PhotoCallback(this, saveName));
    }

    public void onPause() {
        stopPreview();
    }

    void startPreview() {
        // Does nothing outside the Previewing state. Each call replaces the container's children
        // with a new preview view sized by previewRect and then opens the camera.
        if (state == CameraState.Previewing) {
            if (preview != null) {
                preview.showBitmap(null);
            }

            preview = new CameraPreviewView(CameraProxy.gAppContext, previewRect);
            container.removeAllViews();
            container.addView(preview, -1, -1);

            CameraProxy.notifyCameraProxyState(CameraProxy.CAMERAPROXY_STATE_WAITING_START);

            try {
                camera = Camera.open(cameraId);
                cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, cameraInfo);
                // Must follow getCameraInfo, since the orientation math reads the camera's facing
                // and mounting orientation from cameraInfo.
                updateDisplayOrientation();
                preview.setCamera(camera, displayOrientation);

                CameraProxy.notifyCameraProxyState(CameraProxy.CAMERAPROXY_STATE_READY);
                // Starts rotation polling only after the camera is ready; a failed open never
                // posts it.
                CameraProxy.gHandler.post(orientationTask);
            } catch (Exception e) {
                // Any failure while opening or setting up the camera is reported as a permission
                // error when the CAMERA permission is denied, and as an unknown error otherwise.
                int checkAndroidPermissionResult = CameraProxy.gAppContext.checkCallingOrSelfPermission(Manifest.permission.CAMERA);
                if (checkAndroidPermissionResult == PackageManager.PERMISSION_DENIED) {
                    CameraProxy.notifyCameraProxyState(CameraProxy.CAMERAPROXY_STATE_ERROR_ANDROID_PERMISSION_DENIED);
                } else {
                    CameraProxy.notifyCameraProxyState(CameraProxy.CAMERAPROXY_STATE_ERROR_UNKNOWN);
                }
            }
        }
    }

    void updateDisplayOrientation() {
        if (camera != null) {
            int rotation = ((WindowManager) CameraProxy.gAppContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }

            int resultDegrees;
            // Front cameras are mirrored, so the summed angle is negated. Example: a front camera
            // mounted at 270 with the display at 90 gives (270 + 90) % 360 = 0, then (360 - 0) %
            // 360 = 0.
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                resultDegrees = (cameraInfo.orientation + degrees) % 360;
                resultDegrees = (360 - resultDegrees) % 360;
            } else {
                // Adding 360 keeps the value non-negative before the modulo: a back camera at 90
                // with the display at 270 gives (90 - 270 + 360) % 360 = 180.
                resultDegrees = (cameraInfo.orientation - degrees + 360) % 360;
            }
            camera.setDisplayOrientation(resultDegrees);
            // OrientationCheckTask compares the live rotation with this stored value to detect the
            // next change.
            displayRotation = rotation;
            displayOrientation = resultDegrees;
        }
    }

    void stopPreview()
    {
        // The NONE state is reported even when no camera is open.
        CameraProxy.notifyCameraProxyState(CameraProxy.CAMERAPROXY_STATE_NONE);
        if (camera != null) {
            // camera is only non-null after startPreview has created preview, so preview is set
            // here. The view is detached before the camera stops and is released, and camera is
            // nulled so a repeated call skips this block.
            preview.setCamera(null, 0);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    void switchCamera()
    {
        // Cycles through cameras in index order and wraps: with 3 cameras, id 2 becomes 0. A
        // single camera or a state other than Previewing leaves everything unchanged.
        if (cameraCount == 1) {
            return;
        }

        if (state == CameraState.Previewing) {
            stopPreview();
            cameraId = (cameraId + 1) % cameraCount;
            startPreview();
        }
    }

    /**
     * Callback type for capture results: the path, a success flag and a text string.
     */
    public interface OnCameraHelperListener {
        public void onCaptureComplete(String path, boolean success, String cavat);
    }
}
