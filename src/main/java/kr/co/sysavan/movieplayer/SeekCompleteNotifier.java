/*
 * Posted after a seek finishes, so the listener gets a fresh progress report from the main thread.
 */
package kr.co.sysavan.movieplayer;

class SeekCompleteNotifier implements Runnable {

    private final MediaPlayerWrapper owner;

    SeekCompleteNotifier(MediaPlayerWrapper o) {
        owner = o;
    }

    @Override
    public void run() {
        owner.notifyProgress();
    }
}
