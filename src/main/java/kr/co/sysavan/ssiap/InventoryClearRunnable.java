/*
 * Empties PurchaseManager's consumed list, then reports SUCCESS with no extra data.
 */
package kr.co.sysavan.ssiap;

class InventoryClearRunnable implements Runnable {
	final GoogleStoreV3 store;
	InventoryClearRunnable(GoogleStoreV3 store) {
		this.store = store;
	}
	public void run() {
		PurchaseManager.getInstance().consumedList.clear();
		PurchaseManager.getInstance().onStoreResult(ResultCode.SUCCESS, null);
	}
}
