/*
 * Timeout task for the Comico store activity: it ends the current PurchaseManager request first,
 * then reports ERROR_TIMEOUT with no data.
 */
package kr.co.sysavan.ssiap;

class ComicoTimeoutTask implements Runnable {

	final GoogleStoreForComico activity;

	ComicoTimeoutTask(GoogleStoreForComico activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		PurchaseManager.getInstance().finishRequest();
		PurchaseManager.getInstance().onStoreResult(ResultCode.ERROR_TIMEOUT, null);
	}
}
