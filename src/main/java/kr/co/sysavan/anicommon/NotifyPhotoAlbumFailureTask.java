/*
 * Runnable that tells native code that adding a file to the photo album failed, using result code
 * 2.
 */
package kr.co.sysavan.anicommon;

final class NotifyPhotoAlbumFailureTask implements Runnable {
	NotifyPhotoAlbumFailureTask(String file) {
		this.path = file;
	}
	
	@Override
	public void run() {
		CameraProxy.nativeNotifyOnCameraProxyRegisterPhotoAlbumComplete(path, 2);
	}	
	
	final String path;
}
