/*
 * Runnable that forwards an integer camera state code to native code through CameraProxy.
 */
package kr.co.sysavan.anicommon;

final class NotifyCameraStateTask implements Runnable {
	NotifyCameraStateTask(int state) {
		this.state = state;
	}
	
	@Override
	public void run() {
		CameraProxy.nativeNotifyOnCameraProxyState(state);
	}
	
	final int state;
}
