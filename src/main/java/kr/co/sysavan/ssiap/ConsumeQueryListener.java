/*
 * Receives the inventory query made before buying a product again, and passes the result and
 * inventory to a ConsumeRunnable on the main handler so the follow-up runs on that thread.
 */
package kr.co.sysavan.ssiap;

import kr.co.sysavan.ssiap.billing.IabResult;
import kr.co.sysavan.ssiap.billing.Inventory;
import kr.co.sysavan.ssiap.billing.QueryInventoryListener;
import kr.co.sysavan.sspatcher.DebugLog;

class ConsumeQueryListener implements QueryInventoryListener {
	final GoogleStoreForComico store;
	/**
	 * The pending purchase whose product id and receipt are used for the follow-up purchase flow.
	 */
	final PurchaseRecord purchase;
	ConsumeQueryListener(GoogleStoreForComico store, PurchaseRecord purchase) {
    	this.store = store;
    	this.purchase = purchase;
    }
	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		DebugLog.logDebug("GoogleStoreCompat", "QueryInventory for consume finished.  result: " + result);
	    GoogleStoreForComico.mainHandler.post(new ConsumeRunnable(this, result, inventory));
	}
}
