/*
 * Reports SUCCESS to PurchaseManager, then reloads stored items, so the result is delivered before
 * the reload happens.
 */
package kr.co.sysavan.ssiap;

class SuccessRunnable implements Runnable {
	final ConsumeFinishedListener parent;
	SuccessRunnable(ConsumeFinishedListener parent) {
		this.parent = parent;
	}
	public void run() {
    	PurchaseManager.getInstance().onStoreResult(ResultCode.SUCCESS, null);
    	PurchaseManager.getInstance().reloadStoredItems();
	}
}
