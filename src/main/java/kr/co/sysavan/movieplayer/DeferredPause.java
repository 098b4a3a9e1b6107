/*
 * Queued by MediaPlayerWrapper.pause before preparation; replays the pause when PreparedHandler
 * runs pending actions.
 */
package kr.co.sysavan.movieplayer;

class DeferredPause implements Runnable {

    private final MediaPlayerWrapper owner;

    DeferredPause(MediaPlayerWrapper o) {
        owner = o;
    }

    @Override
    public void run() {
        owner.pause();
    }
}
