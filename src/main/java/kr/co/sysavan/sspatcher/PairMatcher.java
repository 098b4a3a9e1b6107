/*
 * Callback that tests a values string against an info string.
 */
package kr.co.sysavan.sspatcher;

public interface PairMatcher {
	boolean matches(String values, String info);
}
