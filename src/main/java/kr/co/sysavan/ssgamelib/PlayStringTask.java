/*
 * Re-issues a deferred path-based play call, letting SSMoviePlayer.play(String) re-check whether
 * the surface exists.
 */
package kr.co.sysavan.ssgamelib;

class PlayStringTask implements Runnable {
	final SSMoviePlayer player;
	final String path;
	PlayStringTask(final SSMoviePlayer player, final String path) {
		this.player = player;
		this.path = path;
	}
	@Override
	public void run() {
		this.player.play(this.path);
	}
}
