/*
 * Callback reporting success together with an integer state value.
 */
package kr.co.sysavan.sspatcher;

public interface IntResultCallback {
	void onResult(boolean success, int state);
}
