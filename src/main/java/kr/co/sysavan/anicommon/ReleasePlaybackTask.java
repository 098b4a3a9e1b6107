/*
 * Runnable that pauses the movie player when one exists.
 */
package kr.co.sysavan.anicommon;

final class ReleasePlaybackTask implements Runnable {
	@Override
	public void run() {
		if (MoviePlayerProxy.mMoviePlayerHelper != null) {
			MoviePlayerProxy.mMoviePlayerHelper.pause();
		}
	}
}
