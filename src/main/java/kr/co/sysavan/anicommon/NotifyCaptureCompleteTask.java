/*
 * Runnable that carries one capture result to native code: the requested input path, a success
 * flag, and the output path. The output path is empty on failure when it comes from SavePhotoTask.
 */
package kr.co.sysavan.anicommon;

class NotifyCaptureCompleteTask implements Runnable {
	NotifyCaptureCompleteTask(CaptureListenerAdapter listener, String inFile, boolean success, String outFile) {
		this.listener = listener;
		this.path = inFile;
		this.success = success;
		this.message = outFile;
	}
	
	@Override
	public void run() {
		CameraProxy.nativeNotifyOnCameraProxyCaptureComplete(path, success, message);
	}
	
	final CaptureListenerAdapter listener;
	final String path;
	final boolean success;
	final String message;
}
