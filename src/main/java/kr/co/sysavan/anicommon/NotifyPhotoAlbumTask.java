package kr.co.sysavan.anicommon;

import android.util.Log;

/**
 * Runnable created by MediaScanListener that reports one scan result to native code for the
 * scanned path.
 */
class NotifyPhotoAlbumTask implements Runnable {
	NotifyPhotoAlbumTask(MediaScanListener listener, String path, boolean success) {
		this.listener = listener;
		this.path = path;
		this.success = success;
	}

	@Override
	public void run() {
		Log.d("TEST", "nativeNotifyOnCameraProxyRegisterPhotoAlbumComplete");
		// The codes match NotifyPhotoAlbumFailureTask: 0 means success and 2 means failure.
		CameraProxy.nativeNotifyOnCameraProxyRegisterPhotoAlbumComplete(path, success ? 0 : 2);
	}
	
	final MediaScanListener listener;
	final String path;
	final boolean success;
}
