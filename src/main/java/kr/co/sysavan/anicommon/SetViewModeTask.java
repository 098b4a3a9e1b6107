/*
 * Runnable that reapplies MoviePlayerProxy's view mode, as read when it runs, to the video view if
 * one exists.
 */
package kr.co.sysavan.anicommon;

final class SetViewModeTask implements Runnable {
	@Override
	public void run() {
		if (MoviePlayerProxy.mVideoView != null) {
			MoviePlayerProxy.mVideoView.setViewMode(MoviePlayerProxy.mViewMode);
		}
	}
}
