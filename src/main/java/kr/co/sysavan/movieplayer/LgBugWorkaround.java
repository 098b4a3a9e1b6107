/*
 * Posted from onInfo on LG models for info 1 with extra 9210; pauses the wrapper and reports that
 * same pair to the listener as an error.
 */
package kr.co.sysavan.movieplayer;

class LgBugWorkaround implements Runnable {

    private final MediaPlayerWrapper owner;

    LgBugWorkaround(MediaPlayerWrapper o) {
        owner = o;
    }

    @Override
    public void run() {
        owner.pause();
        if (owner.listener != null)
            owner.listener.onError(owner, owner.state, 1, 9210);
    }
}
