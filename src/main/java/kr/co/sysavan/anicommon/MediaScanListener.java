/*
 * Turns a media-scanner completion into a photo-album result for native code. A non-null content
 * URI counts as success, and the result is queued on CameraProxy's message queue.
 */
package kr.co.sysavan.anicommon;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
	MediaScanListener(ScanFileTask task) {
		this.scanTask = task;
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		boolean success = (uri != null);
		CameraProxy.mQueueMessage.run(new NotifyPhotoAlbumTask(this, path, success));
	}

	final ScanFileTask scanTask;
}
