/*
 * Delivers a player error to the wrapper's listener on the main thread, dropping it if the wrapper
 * has since switched to another MediaPlayer.
 */
package kr.co.sysavan.movieplayer;

import android.media.MediaPlayer;

class ErrorNotifier implements Runnable {

    private final MediaPlayerWrapper owner;
    private final MediaPlayer player;
    private final int what;
    private final int extra;

    ErrorNotifier(MediaPlayerWrapper o, MediaPlayer p, int w, int e) {
        owner = o;
        player = p;
        what = w;
        extra = e;
    }

    @Override
    public void run() {
        // The identity check keeps an error from a released player from being reported against the
        // current player's state.
        if( owner.player == player )
            owner.listener.onError(owner, owner.state, what, extra);
    }
}
