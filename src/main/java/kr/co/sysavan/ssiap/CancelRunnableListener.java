/*
 * Dialog cancel listener that runs an optional action when the dialog is cancelled, for example by
 * the back key; a null action makes cancelling do nothing.
 */
package kr.co.sysavan.ssiap;

import android.content.DialogInterface;

class CancelRunnableListener implements DialogInterface.OnCancelListener {

	final PurchaseManager owner;
	final Runnable cancelAction;

	CancelRunnableListener(PurchaseManager owner, Runnable cancelAction) {
		this.owner = owner;
		this.cancelAction = cancelAction;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (cancelAction != null) {
			cancelAction.run();
		}
	}

}
