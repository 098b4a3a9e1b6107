/*
 * Queues a MediaBufferingTask on SSGameMediaPlayer.mQueueMessage for every buffering update,
 * ignoring the player and percentage.
 */
package kr.co.sysavan;

import android.media.MediaPlayer;

final class MediaBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		SSGameMediaPlayer.mQueueMessage.run(new MediaBufferingTask(this));
	}
}
