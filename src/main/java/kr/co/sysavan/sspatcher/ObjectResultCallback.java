/*
 * Callback reporting success together with an untyped payload object.
 */
package kr.co.sysavan.sspatcher;

public interface ObjectResultCallback {
	void onResult(boolean success, Object payload);
}
