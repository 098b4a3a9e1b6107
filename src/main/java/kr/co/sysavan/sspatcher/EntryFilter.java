/*
 * Callback given a key, a value and an EntryList, returning an accept decision.
 */
package kr.co.sysavan.sspatcher;

public interface EntryFilter {
	boolean accept(
			String key, String value, EntryList entryList);
}
