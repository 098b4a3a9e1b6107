/*
 * Keeps at most one non-cancelable spinner dialog and its message. saveState stores the message
 * under "mPbText", and restoreMessage shows it again after the activity is recreated.
 */
package kr.co.sysavan.ssiap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

class ProgressHelper {
	ProgressDialog progressDialog = null;
	String message = null;
	
	public void dismiss() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
			// The message is cleared as well, so a later saveState stores null and restoreMessage
			// shows nothing.
			message = null;
		}
	}

	public void restoreMessage(Activity activity, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			message = savedInstanceState.getString("mPbText");
			if (message != null) {
				show(activity, message);
			}
		}
	}

	public void show(Activity activity, String message) {
		// The previous dialog is dismissed before a new one is created, so only one spinner is
		// ever open.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		this.message = message;

		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	protected void saveState(Bundle outState) {
		outState.putString("mPbText", message);
	}
}
