/*
 * Hands the data bundle of every message it receives to SSGameImagePicker.pickImageToFile,
 * whatever the message code.
 */
package kr.co.sysavan;

import android.os.Handler;
import android.os.Message;

final class ImagePickerHandler extends Handler {
	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		SSGameImagePicker.pickImageToFile(msg.getData());
	}
}
