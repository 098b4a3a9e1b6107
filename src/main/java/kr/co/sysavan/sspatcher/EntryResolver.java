/*
 * Callback given a key, a value and an EntryList that returns a boxed Boolean.
 */
package kr.co.sysavan.sspatcher;

public interface EntryResolver { 
	Boolean resolve(
			String key, String value, 
			EntryList entryList); 
}
