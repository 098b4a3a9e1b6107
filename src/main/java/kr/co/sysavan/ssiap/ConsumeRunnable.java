/*
 * Runs on the main handler after the pre-purchase inventory query. If the product has no owned
 * purchase, it starts the purchase flow directly. Otherwise it consumes the leftover first, and
 * ConsumeOldPurchaseListener continues from there. A failed query reports ERROR_ETC.
 */
package kr.co.sysavan.ssiap;

import kr.co.sysavan.ssiap.billing.IabResult;
import kr.co.sysavan.ssiap.billing.Inventory;
import kr.co.sysavan.ssiap.billing.Purchase;

class ConsumeRunnable implements Runnable {
	final ConsumeQueryListener parent;
	final IabResult result;
	final Inventory inventory;
	ConsumeRunnable(ConsumeQueryListener parent, IabResult result, Inventory inventory) {
		this.parent = parent;
		this.result = result;
		this.inventory = inventory;
	}
	public void run() {
	    if (result.isSuccess()) {
	        Purchase oldPurchase = inventory.getPurchase(parent.purchase.productId);
	        if (oldPurchase == null) {
	    	    // The pending record's receipt and the store's listener go into the flow, and that
	    	    // listener receives the purchase outcome.
	    	    parent.store.iabHelper.launchPurchaseFlow(parent.store, parent.purchase.productId, 10001, parent.store.listener, parent.purchase.receipt);	        	
	        } else {
	        	// consume the leftover purchase first, then buy again
	        	parent.store.iabHelper.consumeAsync(oldPurchase, new ConsumeOldPurchaseListener(this));
	        }
	    } else {
	        PurchaseManager.getInstance().onStoreResult(ResultCode.ERROR_ETC, null);
	    }
	}
}
