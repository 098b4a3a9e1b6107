/*
 * Polls the display rotation every 300 ms while the camera previews and restarts the preview when
 * it changes; startPreview posts this task again after a restart. Polling stops once the state
 * leaves Previewing or the camera is released.
 */
package kr.co.sysavan.anicommon;

import android.content.Context;
import android.view.WindowManager;

class OrientationCheckTask implements Runnable {
    final CameraHelper helper;

    OrientationCheckTask(CameraHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        if (helper.state==CameraState.Previewing && helper.camera!=null) {
            WindowManager windowManager = (WindowManager) CameraProxy.gAppContext.getSystemService(Context.WINDOW_SERVICE);
            int rotation = windowManager.getDefaultDisplay().getRotation();
            // updateDisplayOrientation stored the rotation when the preview started, so any
            // difference means the screen has turned since then.
            if (rotation != helper.displayRotation) {
                helper.stopPreview();
                helper.startPreview();
            } else {
                CameraProxy.gHandler.postDelayed(this, 300);
            }
        }
    }
}
