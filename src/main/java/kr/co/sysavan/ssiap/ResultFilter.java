/*
 * Decides whether a given ResultCode satisfies some condition.
 */
package kr.co.sysavan.ssiap;

public interface ResultFilter {
	boolean matches(ResultCode code);
}
