package kr.co.sysavan.ssiap;

import kr.co.sysavan.ssiap.billing.BillingHelper;

/**
 * Disposes the billing helper, ignoring an IllegalArgumentException thrown during dispose.
 */
class DisposeHelperTask implements Runnable {

	final GoogleStoreV3 store;
	final BillingHelper helper;

	DisposeHelperTask(GoogleStoreV3 aStore, BillingHelper aHelper) {
		store = aStore;
		helper = aHelper;
	}

	@Override
	public void run() {
		try {
			helper.dispose();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
}
