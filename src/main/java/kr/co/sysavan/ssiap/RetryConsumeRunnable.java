/*
 * Runs after the leftover purchase has been consumed. On success it starts the purchase flow again
 * with the pending product and receipt; on failure it reports ERROR_ETC.
 */
package kr.co.sysavan.ssiap;

import kr.co.sysavan.ssiap.billing.IabResult;

class RetryConsumeRunnable implements Runnable {
	final ConsumeOldPurchaseListener parent;
	final IabResult result;
	RetryConsumeRunnable(ConsumeOldPurchaseListener parent, IabResult result) {
		this.parent = parent;
		this.result = result;
	}
	public void run() {
		if (result.isSuccess()) {
		    // Makes the same call as ConsumeRunnable, reaching the store and the pending purchase
		    // through the parent chain.
		    parent.parent.parent.store.iabHelper.launchPurchaseFlow(parent.parent.parent.store, parent.parent.parent.purchase.productId, 10001, parent.parent.parent.store.listener, parent.parent.parent.purchase.receipt);
		} else {
		    PurchaseManager.getInstance().onStoreResult(ResultCode.ERROR_ETC, null);
		}   
	}
}
