/*
 * Runnable that calls start on the movie player when one exists.
 */
package kr.co.sysavan.anicommon;

final class StopPlaybackTask implements Runnable {
	@Override
	public void run() {
		if (MoviePlayerProxy.mMoviePlayerHelper != null) {
			MoviePlayerProxy.mMoviePlayerHelper.start();
		}
	}
}
