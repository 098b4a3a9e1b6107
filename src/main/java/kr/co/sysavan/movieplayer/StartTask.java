/*
 * Records an explicit start request by clearing autoStart, so later loads start themselves, then
 * asks the wrapper to play.
 */
package kr.co.sysavan.movieplayer;

class StartTask implements Runnable {

    private final MoviePlayerHelper helper;

    StartTask(MoviePlayerHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.autoStart = false;
        if (helper.player != null)
            helper.player.play();
    }
}
