/*
 * Defers a PurchaseManager.consumeItems call with the captured items and filter until run is
 * invoked, so it can be posted or scheduled.
 */
package kr.co.sysavan.ssiap;

import java.util.Collection;

class InventoryTask implements Runnable {
	final PurchaseManager manager;
	final Collection items;
	final ItemFilter callback;
	InventoryTask(PurchaseManager manager, Collection items, ItemFilter callback) {
		this.manager = manager;
		this.items = items;
		this.callback = callback;
	}
	public void run() {
		manager.consumeItems(items, callback);
	}
}
