/*
 * Runnable that loads the file dir/fileName into the movie player from position 0, passing suffix
 * on to PlaylistItem.fromFile. It does nothing until ShowVideoViewTask has created the player.
 */
package kr.co.sysavan.anicommon;

import java.io.File;

import kr.co.sysavan.movieplayer.PlaylistItem;

final class OpenFileTask implements Runnable {
	OpenFileTask(String dir, String fileName, String suffix) {
		this.dir = dir;
		this.fileName = fileName;
		this.suffix = suffix;
	}

	@Override
	public void run() {
		if (MoviePlayerProxy.mMoviePlayerHelper != null) {
			MoviePlayerProxy.mMoviePlayerHelper.load(PlaylistItem.fromFile(new File(dir, fileName), suffix, null), 0);
		}
	}

	final String dir;
	final String fileName;
	final String suffix;
}
