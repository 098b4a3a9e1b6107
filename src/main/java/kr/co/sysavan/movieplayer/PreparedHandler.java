/*
 * Runs on the main thread after onPrepared. It ignores a replaced player; otherwise it marks the
 * wrapper prepared, reports the state, then replays queued actions in order.
 */
package kr.co.sysavan.movieplayer;

import android.media.MediaPlayer;

import java.util.ArrayList;

class PreparedHandler implements Runnable {

    private final MediaPlayerWrapper owner;
    private final MediaPlayer player;

    PreparedHandler(MediaPlayerWrapper o, MediaPlayer p) {
        owner = o;
        player = p;
    }

    @Override
    public void run() {
        if( player != owner.player )
            return;

        // prepared is set before the replay, so the queued pause, seek and start run directly
        // instead of being queued again.
        owner.prepared = true;
        owner.updateState();
        if( owner.listener != null && owner.state != null )
            owner.listener.onPrepared(owner, owner.state);

        // The copy is cleared first, so the loop never iterates a list that the actions could
        // change.
        ArrayList actions = new ArrayList(owner.pendingActions);
        owner.pendingActions.clear();

        for( Runnable action : (ArrayList<Runnable>) actions ) {
            action.run();
        }
    }
}
