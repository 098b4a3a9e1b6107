/*
 * Receives capture results from the camera helper and forwards them unchanged to native code, by
 * queueing a NotifyCaptureCompleteTask on CameraProxy's message queue.
 */
package kr.co.sysavan.anicommon;

class CaptureListenerAdapter implements CameraHelper.OnCameraHelperListener {
	CaptureListenerAdapter(StartCameraTask task) {
		this.startTask = task;
	}

	@Override
	public void onCaptureComplete(String inFile, boolean success, String outFile) {
		CameraProxy.mQueueMessage.run(new NotifyCaptureCompleteTask(this, inFile, success, outFile));
	}
	
	final StartCameraTask startTask;
}
