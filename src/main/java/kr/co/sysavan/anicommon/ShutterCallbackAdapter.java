/*
 * Reports state code 5 to native code through CameraProxy when the camera fires its shutter.
 */
package kr.co.sysavan.anicommon;

import android.hardware.Camera;

class ShutterCallbackAdapter implements Camera.ShutterCallback {
	ShutterCallbackAdapter(CameraHelper helper) {
		this.helper = helper;
	}
	
	@Override
	public void onShutter() {
		CameraProxy.notifyCameraProxyState(5);
	}
	
	final CameraHelper helper;
}
