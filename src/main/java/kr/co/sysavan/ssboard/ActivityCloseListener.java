/*
 * Ends the board activity with finish() when the web view's OK button asks to close.
 */
package kr.co.sysavan.ssboard;

class ActivityCloseListener implements CloseListener {
	final SSBoardActivity activity;
	
	ActivityCloseListener(SSBoardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClose()
	{	activity.finish();
	}
}
