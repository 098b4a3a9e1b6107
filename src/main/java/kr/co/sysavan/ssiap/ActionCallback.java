/*
 * Declares a single no-argument completion callback, onDone.
 */
package kr.co.sysavan.ssiap;

public interface ActionCallback {
	public void onDone();
}
