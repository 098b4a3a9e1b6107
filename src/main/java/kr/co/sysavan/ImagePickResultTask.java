/*
 * Reports a pick outcome: RESULT_OK yields SSGameImagePicker.mDstFilePath as read when the task
 * runs, while any other code, such as a cancel, yields an empty path.
 */
package kr.co.sysavan;

import android.app.Activity;

final class ImagePickResultTask implements Runnable {
	final int resultCode;

	ImagePickResultTask(final int resultCode) {
		this.resultCode = resultCode;
	}

	@Override
	public void run() {
		if (resultCode == Activity.RESULT_OK) {
			SSGameImagePicker.onSSGameImagePickerResult(SSGameImagePicker.mDstFilePath);
		} else {
			SSGameImagePicker.onSSGameImagePickerResult("");
		}
	}
}
