/*
 * When playback completes, queues a MediaStopTask on SSGameMediaPlayer.mQueueMessage to report the
 * stop state.
 */
package kr.co.sysavan;

import android.media.MediaPlayer;

final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
	@Override
	public void onCompletion(final MediaPlayer mp) {
		SSGameMediaPlayer.mQueueMessage.run(new MediaStopTask(this));
	}
}
