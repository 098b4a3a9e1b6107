/*
 * Creates the one camera helper inside the placeholder, using CameraProxy.gCameraRect and
 * CameraProxy.gStartFaceCameraStart, and resumes it. Throwing when a helper already exists allows
 * only one camera session, so StopCameraTask must clear it before another start.
 */
package kr.co.sysavan.anicommon;

import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

final class StartCameraTask implements Runnable {
	@Override
	public void run() {
		Cocos2dxGLSurfaceView.setFormatTranslucent();
		ViewGroup placeHolder = (ViewGroup) CameraProxy.mPlaceHolder.get();
		if(placeHolder != null) {
			if(CameraProxy.mCameraHelper != null) {
				throw new IllegalStateException();
			}
			CameraProxy.mCameraHelper = new CameraHelper();
			CameraProxy.mCameraHelper.initialize(placeHolder, CameraProxy.gCameraRect, CameraProxy.gStartFaceCameraStart, new CaptureListenerAdapter(this));
			CameraProxy.mCameraHelper.onResume();
		}
	}
}
