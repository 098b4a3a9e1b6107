/*
 * Runnable that seeks the movie player to a stored position, and does nothing when no player
 * exists.
 */
package kr.co.sysavan.anicommon;

final class SeekPlaybackTask implements Runnable {
	SeekPlaybackTask(int position) {
		this.position = position;
	}

	@Override
	public void run() {
		if (MoviePlayerProxy.mMoviePlayerHelper != null) {
			MoviePlayerProxy.mMoviePlayerHelper.seek(position);
		}
	}

	final int position;
}
