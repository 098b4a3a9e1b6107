/*
 * Posted to the UI handler by SavePhotoTask. It shows the decoded photo over the preview, which
 * then takes over recycling it, and stops the camera preview.
 */
package kr.co.sysavan.anicommon;

import android.graphics.Bitmap;

class ShowBitmapTask implements Runnable {
	ShowBitmapTask(SavePhotoTask t, Bitmap b) {
		this.task = t;
		this.bitmap = b;
	}

	@Override
	public void run() {
		task.callback.helper.preview.showBitmap(bitmap);
		task.callback.helper.stopPreview();
	}
	
	final SavePhotoTask task;
	final Bitmap bitmap;
}
