/*
 * Queued by play before preparation; calls play again once PreparedHandler has set prepared, so it
 * then starts.
 */
package kr.co.sysavan.movieplayer;

class DeferredStart implements Runnable {

    private final MediaPlayerWrapper owner;

    DeferredStart(MediaPlayerWrapper o) {
        owner = o;
    }

    @Override
    public void run() {
        owner.play();
    }
}
