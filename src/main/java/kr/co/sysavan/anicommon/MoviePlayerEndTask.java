/*
 * Tears down the movie player: restores an opaque GL surface, releases the helper, clears the
 * reference and empties the placeholder container if that view is still alive. mVideoView is
 * cleared even when no helper existed.
 */
package kr.co.sysavan.anicommon;

import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

final class MoviePlayerEndTask implements Runnable {
    @Override
    public void run() {
        if (MoviePlayerProxy.mMoviePlayerHelper != null) {
            Cocos2dxGLSurfaceView.setFormatOpaque();
            MoviePlayerProxy.mMoviePlayerHelper.release();
            // With the helper null, later relayOnPause and relayOnResume calls do nothing.
            MoviePlayerProxy.mMoviePlayerHelper = null;
            ViewGroup container = (ViewGroup)MoviePlayerProxy.mPlaceHolder.get();
            if (container != null) {
                container.removeAllViews();
            }
        }

        MoviePlayerProxy.mVideoView = null;
    }
}
