/*
 * Video-size callback that calls start() on the player's mMediaPlayer each time a size change is
 * reported; the width and height are ignored.
 */
package kr.co.sysavan.ssgamelib;

import android.media.MediaPlayer;

class PlayerVideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    final SSMoviePlayer player;

    PlayerVideoSizeListener(SSMoviePlayer player) {
        this.player = player;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// Playback starts once the video size is known
		player.mMediaPlayer.start();
    }

}
