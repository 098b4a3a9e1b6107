/*
 * Defers an inventory query: the constructor stores a manager, items and a callback, and run
 * forwards them unchanged to queryInventory.
 */
package kr.co.sysavan.ssiap;

import java.util.Collection;

class CollectionRunnable implements Runnable {
	final PurchaseManager manager;
	final Collection items;
	final InventoryCallback callback;
	CollectionRunnable(PurchaseManager manager, Collection items, InventoryCallback callback) {
		this.manager = manager;
		this.items = items;
		this.callback = callback;
	}
	@Override
	public void run() {
		manager.queryInventory(items, callback);
	}
}
