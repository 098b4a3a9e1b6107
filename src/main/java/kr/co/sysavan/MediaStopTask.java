/*
 * Reports the stop state after completion: EventStateStop's ordinal plus one, which is 4, to
 * SSGameMediaPlayer.
 */
package kr.co.sysavan;

class MediaStopTask implements Runnable {
	final MediaCompletionListener listener;
	
	MediaStopTask(final MediaCompletionListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		SSGameMediaPlayer.onSSGameMediaPlayerPlayState(MediaEventState.EventStateStop.ordinal() + 1);
	}
}
