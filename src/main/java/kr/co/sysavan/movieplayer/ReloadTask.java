/*
 * Reloads the current item: a saved position of 0 takes the reset path, and any other value
 * resumes there, so 30000 opens the movie and seeks to 30000 ms.
 */
package kr.co.sysavan.movieplayer;

class ReloadTask implements Runnable {

    private final MoviePlayerHelper helper;

    ReloadTask(MoviePlayerHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.loadMovie(helper.resumePosition == 0, this.helper.resumePosition);
    }
}
