package kr.co.sysavan.ssiap;

import java.util.Collection;

import kr.co.sysavan.ssiap.billing.IabResult;
import kr.co.sysavan.ssiap.billing.Inventory;
import kr.co.sysavan.ssiap.billing.QueryInventoryListener;
import kr.co.sysavan.sspatcher.DebugLog;

/**
 * Consumes every purchase in the inventory; the items passed in are stored here but not used by
 * this listener.
 */
class ConsumeInventoryListener implements QueryInventoryListener {
	final GoogleStoreV3 store;
	final Collection items;
	
	ConsumeInventoryListener(GoogleStoreV3 store, Collection items) {
		this.store = store;
		this.items = items;
	}
	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	    DebugLog.logDebug("GoogleStoreV3", "QueryInventory for consume finished.  result: " + result);
	    if (result.isSuccess()) {
	        // Consumes all purchases held, not just the requested items.
	        store.iabHelper.consumeAllAsync(inventory.getAllPurchases(), new ConsumeResultHandler(this));
	    } else {
	        // A failed query ends the request as ERROR_ETC.
	        PurchaseManager.getInstance().onStoreResult(ResultCode.ERROR_ETC, null);
	    }
	}
}
