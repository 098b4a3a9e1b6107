/*
 * Called by the board web view's OK button handler to close the host.
 */
package kr.co.sysavan.ssboard;

public interface CloseListener {
	void onClose();
}
