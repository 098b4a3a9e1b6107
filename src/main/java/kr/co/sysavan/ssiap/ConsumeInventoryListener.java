/*
 * After an inventory query, gathers the owned purchase for each requested product and consumes
 * them all asynchronously through the store's helper, with a ConsumeResultHandler built on this
 * listener receiving the outcome. A failed query reports ERROR_ETC to PurchaseManager instead of
 * consuming.
 */
package kr.co.sysavan.ssiap;

import java.util.ArrayList;
import java.util.Collection;

import kr.co.sysavan.ssiap.billing.IabResult;
import kr.co.sysavan.ssiap.billing.Inventory;
import kr.co.sysavan.ssiap.billing.Purchase;
import kr.co.sysavan.ssiap.billing.QueryInventoryListener;
import kr.co.sysavan.sspatcher.DebugLog;

/**
 * Consumes the owned purchases of the items passed in.
 */
class ConsumeInventoryListener implements QueryInventoryListener {
	final GoogleStoreV3 store;
	/**
	 * Raw collection; each element is cast to ProductCopy in the loop, so any other element type
	 * throws ClassCastException.
	 */
	final Collection items;
	
	ConsumeInventoryListener(GoogleStoreV3 store, Collection items) {
		this.store = store;
		this.items = items;
	}
	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	    DebugLog.logDebug("GoogleStoreV3", "QueryInventory for consume finished.  result: " + result);
	    if (result.isSuccess()) {
	        ArrayList<Purchase> purchases = new ArrayList<Purchase>();
	        for (ProductCopy copy : (Collection<ProductCopy>) items) {
	            Purchase purchase = inventory.getPurchase(copy.productId);
	            // Products with no owned purchase are skipped, and duplicates are dropped through
	            // Purchase.equals, so two copies of one product add one purchase.
	            if (purchase != null && !purchases.contains(purchase)) {
	                purchases.add(purchase);
	            }
	        }
	        store.iabHelper.consumeAllAsync(purchases, new ConsumeResultHandler(this));
	    } else {
	        PurchaseManager.getInstance().onStoreResult(ResultCode.ERROR_ETC, null);
	    }
	}
}
