/*
 * Reports whether preparation succeeded to the native side, with position and duration read from
 * the PlaybackState when this runs, not when onPrepared fired.
 */
package kr.co.sysavan.anicommon;

import kr.co.sysavan.movieplayer.PlaybackState;

class PrepareCompleteRunnable implements Runnable {
    final MoviePlayerListener listener;
    final boolean success;
    final PlaybackState info;
    
    PrepareCompleteRunnable(MoviePlayerListener listener, boolean success, PlaybackState info) {
        this.listener = listener;
        this.success = success;
        this.info = info;
    }

    @Override
    public void run() {

    	MoviePlayerProxy.nativeNotifyOnPrepareComplete(success, info.position, info.duration);
    }
}
