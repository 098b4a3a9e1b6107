/*
 * Ends the camera session. It makes the GL surface opaque again, stops and clears the preview, and
 * drops the helper so StartCameraTask can run again. It then empties the placeholder.
 */
package kr.co.sysavan.anicommon;

import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

final class StopCameraTask implements Runnable {
	@Override
	public void run() {
		Cocos2dxGLSurfaceView.setFormatOpaque();
		if (CameraProxy.mCameraHelper != null) {
			CameraProxy.mCameraHelper.stopPreview();
			CameraProxy.mCameraHelper.clearPreview();
			CameraProxy.mCameraHelper = null;
			ViewGroup placeHolder = (ViewGroup) CameraProxy.mPlaceHolder.get();
			if (placeHolder != null) {
				placeHolder.removeAllViews();
			}
		}
	}
}
