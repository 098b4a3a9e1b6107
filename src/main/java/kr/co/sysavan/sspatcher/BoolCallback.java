/*
 * Callback interface that reports one boolean result through onResult.
 */
package kr.co.sysavan.sspatcher;

public interface BoolCallback {
	void onResult(boolean result);
}
