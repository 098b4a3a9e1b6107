/*
 * Receives JPEG bytes from the camera and hands them to a SavePhotoTask, together with this
 * callback's helper and requested file path. The task processes them off the UI thread.
 */
package kr.co.sysavan.anicommon;

import android.hardware.Camera;

class PhotoCallback implements Camera.PictureCallback {
	PhotoCallback(CameraHelper helper, String filePath) {
		this.helper = helper;
		this.filePath = filePath;
	}
	
	public void onPictureTaken(byte[] data, Camera camera) {
		new SavePhotoTask(this, data).execute();
	}
	
	final CameraHelper helper;
	final String filePath;
}
