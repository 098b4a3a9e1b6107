/*
 * Callback reporting whether registration succeeded, with an error message.
 */
package kr.co.sysavan.sspatcher;

public interface StringResultCallback {
	void onResult(boolean registered, String errMessage);
}
