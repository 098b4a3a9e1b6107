/*
 * Static bridge that lets native code drive a movie player hosted in a placeholder view group.
 * Each command is posted as a task to one main-looper handler, so callers may use any thread and
 * the tasks run in the order they were posted. The task classes read and clear the shared
 * package-private statics: the helper, the current VideoSurfaceView, the placeholder and the view
 * mode. The lifecycle relays stop the helper on pause and rebuild its surface view on resume.
 */
package kr.co.sysavan.anicommon;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import kr.co.sysavan.movieplayer.MoviePlayerHelper;
import kr.co.sysavan.movieplayer.VideoSurfaceView;
import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MoviePlayerProxy {
    /**
     * Null when no player is active; MoviePlayerEndTask sets it back to null.
     */
    static MoviePlayerHelper mMoviePlayerHelper = null;
    static VideoSurfaceView mVideoView = null;
    /**
     * Held weakly so this static field does not keep the host view alive.
     */
    static WeakReference mPlaceHolder = new WeakReference(null);
    static CommonGLQueueMessage mQueueMessage = null;
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept so that a surface view rebuilt on resume gets the mode from the last setViewMode call.
     */
    static int mViewMode = 0;

    public static void endMoviePlayer() {
        mHandler.post(new MoviePlayerEndTask());
    }

    public static void loadMovie(String resName) {
        mHandler.post(new OpenAssetTask(resName));
    }

    public static void loadMovieNPK(String npkDir, String npkFile, String movieResName) {
        mHandler.post(new OpenFileTask(npkDir, npkFile, movieResName));
    }

    static native void nativeNotifyOnMoviePlayerComplete();

    static native void nativeNotifyOnMoviePlayerError();

    static native void nativeNotifyOnPlayingInfo(boolean seekable, int movieTime, int duration);

    static native void nativeNotifyOnPrepareComplete(boolean paused, int pos, int duration);

    static native void nativeNotifyOnScreenShotReceived(byte[] jpegBytes);

    public static void pause() {
        mHandler.post(new ReleasePlaybackTask());
    }

    public static void play() {
        mHandler.post(new StopPlaybackTask());
    }

    public static void relayOnPause() {
        if (mMoviePlayerHelper != null) {
            // Stops instead of releasing, so relayOnResume can reload the same helper.
            mMoviePlayerHelper.stop();
        }

    }

    public static void relayOnResume() {
        // Nothing is rebuilt once the container that held the video has gone.
        if (mMoviePlayerHelper != null && mPlaceHolder.get() != null) {
            Cocos2dxGLSurfaceView.setFormatTranslucent();
            // The old surface is detached before the container is emptied and a new
            // VideoSurfaceView is attached. reload comes last so it runs against the new surface.
            mMoviePlayerHelper.setSurfaceView((SurfaceView) null);
            ViewGroup container = (ViewGroup) mPlaceHolder.get();
            container.removeAllViews();
            mVideoView = new VideoSurfaceView(container.getContext());
            container.addView(mVideoView, -1, -1);
            mMoviePlayerHelper.setSurfaceView(mVideoView.getSurfaceView());
            mVideoView.setViewMode(mViewMode);
            mMoviePlayerHelper.reload();
        }

    }

    public static void seek(int pos) {
        mHandler.post(new SeekPlaybackTask(pos));
    }

    public static void setPlaceHolder(ViewGroup holder) {
        mPlaceHolder = new WeakReference(holder);
    }

    public static void setQueueMessage(CommonGLQueueMessage message) {
        mQueueMessage = message;
    }

    public static void setViewMode(int value) {
        // Stored before the post so the task and any later resume read the new mode.
        mViewMode = value;
        mHandler.post(new SetViewModeTask());
    }

    public static void startMoviePlayer() {
        mHandler.post(new ShowVideoViewTask());
    }
}
