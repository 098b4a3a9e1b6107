/*
 * Queued seek in milliseconds, passed to the wrapper, which defers it until preparation; skipped
 * once release has set the player to null.
 */
package kr.co.sysavan.movieplayer;

class SeekTask implements Runnable {

    private final MoviePlayerHelper helper;
    private final int msec;

    SeekTask(MoviePlayerHelper helper, int msec) {
        this.helper = helper;
        this.msec = msec;
    }

    @Override
    public void run() {
        if (helper.player != null) {
            helper.player.seekTo(msec);
        }
    }
}
