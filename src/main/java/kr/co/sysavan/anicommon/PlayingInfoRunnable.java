/*
 * Reports the playing flag, position and duration of one PlaybackState to the native side, reading
 * those fields when run rather than when queued.
 */
package kr.co.sysavan.anicommon;

import kr.co.sysavan.movieplayer.PlaybackState;

class PlayingInfoRunnable implements Runnable {
    final MoviePlayerListener listener;
    final PlaybackState info;
    
    PlayingInfoRunnable(MoviePlayerListener listener, PlaybackState info) {
        this.listener = listener;
        this.info = info;
    }

    @Override
    public void run() {

        MoviePlayerProxy.nativeNotifyOnPlayingInfo(info.playing, info.position, info.duration);
    }
}
