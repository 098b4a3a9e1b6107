/*
 * Queued pause forwarded to the wrapper; skipped once release has set the helper's player to null.
 */
package kr.co.sysavan.movieplayer;

class PauseTask implements Runnable {

    private final MoviePlayerHelper helper;

    PauseTask(MoviePlayerHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        if (helper.player != null) {
            helper.player.pause();
        }
    }
}
