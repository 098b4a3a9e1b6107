/*
 * Runnable that calls owner.restorePurchases with the captured ResultFilter when run, deferring
 * the restore request.
 */
package kr.co.sysavan.ssiap;

class InvokeRequestTask implements Runnable {
	final PurchaseManager owner;
	final ResultFilter request;

	InvokeRequestTask(PurchaseManager owner, ResultFilter request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public void run() {
		owner.restorePurchases(request);
	}
}
