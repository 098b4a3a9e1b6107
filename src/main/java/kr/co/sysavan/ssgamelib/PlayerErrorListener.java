/*
 * MediaPlayer error callback for the movie player: it cancels any pending mCheckerRenderStart post
 * on the player's handler, then forwards the error to the player's optional listener.
 */
package kr.co.sysavan.ssgamelib;

import android.media.MediaPlayer;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final SSMoviePlayer player;

    PlayerErrorListener(SSMoviePlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        player.mHandler.removeCallbacks(player.mCheckerRenderStart);
        if (player.mOnErrorListener != null) {
            player.mOnErrorListener.onError(mp, what, extra);
        }
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call the
        // completion listener if one is set.
        return false;
    }
}
