/*
 * Callback reporting a boolean flag, an untyped result and a tag.
 */
package kr.co.sysavan.sspatcher;

public interface ObjectStringResultCallback {
	void onResult(boolean availableIA, Object result, String tag);
}
