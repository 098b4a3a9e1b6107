/*
 * Mutable pair of long fields, startTime and endTime, both starting at zero.
 */
package kr.co.sysavan.sspatcher;

public class LongPair {
	public long startTime = 0;
	public long endTime = 0;
}
