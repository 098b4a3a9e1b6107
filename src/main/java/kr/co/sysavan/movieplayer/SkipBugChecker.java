/*
 * Runs 4 s after play for the player current then. If that player is still current and playing but
 * is under 700 ms with no rendered frame, the wrapper pauses it and reports completion, so the
 * movie is skipped.
 */
package kr.co.sysavan.movieplayer;

import android.media.MediaPlayer;
import android.util.Log;

class SkipBugChecker implements Runnable {

    private final MediaPlayerWrapper owner;
    private final MediaPlayer player;

    SkipBugChecker(MediaPlayerWrapper o, MediaPlayer p) {
        owner = o;
        player = p;
    }

    @Override
    public void run() {
        // A player that was replaced or has stopped playing needs no check.
        if (player != owner.player || player.isPlaying() == false)
            return;

        if (player.getCurrentPosition() < 700 && owner.renderStarted == false) {
            Log.e("SSMoviePlayer", "MediaPlayer Bug!!! Skip Movie");

            try {
                owner.pause();
                // Passing this same player satisfies onCompletion's identity check, so the
                // listener gets an ordinary completion.
                owner.onCompletion(player);
            } catch (Exception e) {
                Log.e("SSMoviePlayer", "", e);
            }
        }
    }
}
