/*
 * Runnable that loads an asset into the movie player from position 0, but only if
 * ShowVideoViewTask has created a player.
 */
package kr.co.sysavan.anicommon;

import kr.co.sysavan.movieplayer.PlaylistItem;

final class OpenAssetTask implements Runnable {
	OpenAssetTask(String assetPath) {
		this.assetPath = assetPath;
	}

	@Override
	public void run() {
		if (MoviePlayerProxy.mMoviePlayerHelper != null) {
			String filePath = assetPath;
			// Strips an "assets/" prefix, so "assets/intro.mp4" is loaded as "intro.mp4" through
			// PlaylistItem.fromUrl.
			if (filePath.startsWith("assets/")) {
				filePath = filePath.substring("assets/".length());
			}
			MoviePlayerProxy.mMoviePlayerHelper.load(PlaylistItem.fromUrl(filePath), 0);
		}
	}

	final String assetPath;
}
