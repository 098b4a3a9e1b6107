/*
 * Posted to the main handler when a surface becomes ready, so prepareIfReady runs on the main
 * thread.
 */
package kr.co.sysavan.movieplayer;

class DeferredPrepare implements Runnable {

    private final MediaPlayerWrapper owner;

    DeferredPrepare(MediaPlayerWrapper o) {
        owner = o;
    }

    @Override
    public void run() {
        owner.prepareIfReady();
    }
}
