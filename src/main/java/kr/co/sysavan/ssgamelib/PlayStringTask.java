package kr.co.sysavan.ssgamelib;

/**
 * Re-enters play(String), which posts this task again while the surface is missing.
 */
class PlayStringTask implements Runnable {
	final SSMoviePlayer that;
	final String path;
	PlayStringTask(final SSMoviePlayer that, final String path) {
		this.that = that;
		this.path = path;
	}
	@Override
	public void run() {
		this.that.play(this.path);
	}
}
