/*
 * Single-method callback interface that takes no arguments and returns nothing.
 */
package kr.co.sysavan.sspatcher;

public interface CompletionListener {
	void onComplete();
}
