/*
 * Once the player is prepared, reports EventStatePlay's ordinal plus one, which is 1, to
 * SSGameMediaPlayer.
 */
package kr.co.sysavan;

class MediaPlayStateTask implements Runnable {
	final MediaPreparedListener listener;
	
	MediaPlayStateTask(final MediaPreparedListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		SSGameMediaPlayer.onSSGameMediaPlayerPlayState(MediaEventState.EventStatePlay.ordinal() + 1);
	}
}
