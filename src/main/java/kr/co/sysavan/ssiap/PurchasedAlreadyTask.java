/*
 * Posted when a non-countable item is already owned; it reports ERROR_PURCHASED_ALREADY with no
 * data to the PurchaseManager reached through owner.owner.
 */
package kr.co.sysavan.ssiap;

class PurchasedAlreadyTask implements Runnable {

	final PurchaseStateRunnable owner;

	PurchasedAlreadyTask(PurchaseStateRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.onStoreResult(ResultCode.ERROR_PURCHASED_ALREADY, null);
	}
}
