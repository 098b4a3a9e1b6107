/*
 * Reports the play state for a buffering update: EventStatePlay's ordinal plus one, which is 1.
 */
package kr.co.sysavan;

class MediaBufferingTask implements Runnable {
	final MediaBufferingListener listener;

	MediaBufferingTask(final MediaBufferingListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		SSGameMediaPlayer.onSSGameMediaPlayerPlayState(MediaEventState.EventStatePlay.ordinal() + 1);
	}
}
