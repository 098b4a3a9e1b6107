/*
 * Tests a success flag against the requested ids and the items that already exist.
 */
package kr.co.sysavan.ssiap;

import java.util.Collection;

public interface ItemFilter {
	boolean test(boolean success, Collection ids, Collection existingItems);
}
