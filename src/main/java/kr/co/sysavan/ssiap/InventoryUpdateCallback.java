/*
 * Wraps an InventoryCallback. On success it merges the returned map into the manager's price info
 * and copies each entry onto the matching item, then forwards the result to the delegate if one
 * was given.
 */
package kr.co.sysavan.ssiap;

import java.util.Map;
import java.util.Set;

class InventoryUpdateCallback implements InventoryCallback {
	final PurchaseManager manager;
	final InventoryCallback delegate;
	
	InventoryUpdateCallback(PurchaseManager manager, InventoryCallback delegate) {
		this.manager = manager;
		this.delegate = delegate;
	}
	
	public void onResult(boolean success, Map price) {
		if (success) {
			manager.priceInfo.putAll(price);
			for (String key : (Set<String>)price.keySet()) {
				ProductItem item = manager.itemsByStoreId.get(key);
				PriceInfo info = (PriceInfo)price.get(key);

				// Entries whose key has no item, or whose value is null, are skipped. Note that
				// the price goes into orderId and the title into receiptData.
				if (item != null && info != null) {
					item.orderId = info.price;
					item.receiptData = info.title;
				}
			}
		}
		if (delegate != null) {
			delegate.onResult(success, price);
		}	
	}
}
