/*
 * Callback reporting success together with a login URL string.
 */
package kr.co.sysavan.sspatcher;

public interface StringCallback {
	void onResult(boolean success, String loginUrl);
}
