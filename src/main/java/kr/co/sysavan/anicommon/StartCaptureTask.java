/*
 * Runnable that asks the camera helper to capture a photo for the given file path; it needs a
 * helper started by StartCameraTask.
 */
package kr.co.sysavan.anicommon;

final class StartCaptureTask implements Runnable {
	StartCaptureTask(String inFile) {
		this.filePath = inFile;
	}
	
	@Override
	public void run() {
		CameraProxy.mCameraHelper.capture(filePath);
	}

	final String filePath;
}
