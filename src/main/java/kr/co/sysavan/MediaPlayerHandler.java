/*
 * Runs SSGameMediaPlayer's internal init, play or release step, picked by the MediaCommand whose
 * ordinal equals msg.what.
 */
package kr.co.sysavan;

import android.os.Handler;
import android.os.Message;

final class MediaPlayerHandler extends Handler {
	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		
		// A what value outside 0 to 2 throws ArrayIndexOutOfBoundsException here.
		final MediaCommand command = MediaCommand.values()[msg.what];
		switch (command) {
		case InitPlayer:
			SSGameMediaPlayer.initPlayerInternal();
			break;
		case PlayMovie:
			SSGameMediaPlayer.playMovieInternal();
			break;
		case ReleasePlayer:
			SSGameMediaPlayer.releasePlayerInternal();
			break;
		}
	}
}
