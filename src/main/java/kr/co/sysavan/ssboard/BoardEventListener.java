/*
 * Called from SSBoardDialog.onDismiss when the dialog closes, if its config has a listener set.
 */
package kr.co.sysavan.ssboard;

public interface BoardEventListener 
{
	void onBoardEvent();
}
