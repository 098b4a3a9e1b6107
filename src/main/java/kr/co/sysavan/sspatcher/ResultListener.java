/*
 * Callback that receives the single true-or-false outcome of an operation.
 */
package kr.co.sysavan.sspatcher;

public interface ResultListener {
	void onResult(boolean result);
}
