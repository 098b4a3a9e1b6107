/*
 * Closes the board dialog through dismissLater, so dismissal happens on a later handler pass.
 */
package kr.co.sysavan.ssboard;

class DialogCloseListener implements CloseListener {
	final SSBoardDialog dialog;
	
	DialogCloseListener(SSBoardDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClose()
	{	dialog.dismissLater();
	}
}
