/*
 * Listener reporting a boolean result and an untyped product object.
 */
package kr.co.sysavan.sspatcher;

public interface ObjectResultListener {
	void onResult(boolean result, Object inappProduct);
}
