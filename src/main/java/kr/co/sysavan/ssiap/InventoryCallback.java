/*
 * Reports whether a query succeeded, along with a raw map that callers read as store id to
 * PriceInfo.
 */
package kr.co.sysavan.ssiap;

import java.util.Map;

public interface InventoryCallback {
	void onResult(boolean success, Map prices);
}
