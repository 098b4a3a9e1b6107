/*
 * Runnable that makes the shared camera helper switch cameras; it needs CameraProxy.mCameraHelper
 * to be set.
 */
package kr.co.sysavan.anicommon;

final class CapturePhotoTask implements Runnable {
	@Override
	public void run() {
		CameraProxy.mCameraHelper.switchCamera();
	}
}
