/*
 * Builds the playback views inside the placeholder. It makes the Cocos2d-x GL surface translucent,
 * replaces the placeholder's children with a new VideoSurfaceView, applies the current view mode,
 * and creates a MoviePlayerHelper bound to that surface with a listener. The other playback tasks
 * do nothing until this sets mMoviePlayerHelper, and nothing happens if the placeholder is null.
 */
package kr.co.sysavan.anicommon;

import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import kr.co.sysavan.movieplayer.MoviePlayerHelper;
import kr.co.sysavan.movieplayer.VideoSurfaceView;

final class ShowVideoViewTask implements Runnable {
	@Override
	public void run() {
		Cocos2dxGLSurfaceView.setFormatTranslucent();
		ViewGroup placeHolder = (ViewGroup) MoviePlayerProxy.mPlaceHolder.get();
		if(placeHolder != null) {
			placeHolder.removeAllViews();
			MoviePlayerProxy.mVideoView = new VideoSurfaceView(placeHolder.getContext());
			// -1 is MATCH_PARENT for both width and height, so the video view fills the
			// placeholder.
			placeHolder.addView(MoviePlayerProxy.mVideoView, -1, -1);
			MoviePlayerProxy.mVideoView.setViewMode(MoviePlayerProxy.mViewMode);
			MoviePlayerProxy.mMoviePlayerHelper = new MoviePlayerHelper(placeHolder.getContext());
			MoviePlayerProxy.mMoviePlayerHelper.setSurfaceView(MoviePlayerProxy.mVideoView.getSurfaceView());
			MoviePlayerProxy.mMoviePlayerHelper.setListener(new MoviePlayerListener(this));
		}
	}
}
