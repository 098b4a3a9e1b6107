/*
 * When the player finishes preparing, queues a MediaPlayStateTask to report the play state.
 */
package kr.co.sysavan;

import android.media.MediaPlayer;

final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
	@Override
	public void onPrepared(final MediaPlayer mp) {
		SSGameMediaPlayer.mQueueMessage.run(new MediaPlayStateTask(this));
	}
}
