/*
 * Posted by dismissLater; running it dismisses the dialog, which then calls its onDismiss.
 */
package kr.co.sysavan.ssboard;

class DialogDismissRunnable implements Runnable {
	final SSBoardDialog dialog;
	
	DialogDismissRunnable(SSBoardDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.dismiss();
	}
}
