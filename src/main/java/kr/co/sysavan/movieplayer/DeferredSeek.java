/*
 * Holds a seek target in milliseconds requested before preparation, and replays seekTo with it
 * when PreparedHandler runs pending actions.
 */
package kr.co.sysavan.movieplayer;

class DeferredSeek implements Runnable {

    private final MediaPlayerWrapper owner;
    private final int msec;

    DeferredSeek(MediaPlayerWrapper o, int m) {
        owner = o;
        msec = m;
    }

    @Override
    public void run() {
        owner.seekTo(msec);
    }
}
