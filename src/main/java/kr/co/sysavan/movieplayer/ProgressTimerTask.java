/*
 * Runs every 500 ms on the Timer thread once play schedules it, and only posts a ProgressNotifier,
 * so player calls stay on the main thread.
 */
package kr.co.sysavan.movieplayer;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {

    final MediaPlayerWrapper owner;

    ProgressTimerTask(MediaPlayerWrapper o) {
        owner = o;
    }

    @Override
    public void run() {
        MediaPlayerWrapper.mainHandler.post(new ProgressNotifier(this));
    }
}
