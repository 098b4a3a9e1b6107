/*
 * Single-method callback interface with no arguments, signalling a dismissal.
 */
package kr.co.sysavan.sspatcher;

public interface DismissListener {
	void onDismiss();
}
