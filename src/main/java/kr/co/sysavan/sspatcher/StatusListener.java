/*
 * Callback receiving an int status plus boxed isBg and isPause flags.
 */
package kr.co.sysavan.sspatcher;

public interface StatusListener {
	void onStatus(int status, Boolean isBg, Boolean isPause);
}
