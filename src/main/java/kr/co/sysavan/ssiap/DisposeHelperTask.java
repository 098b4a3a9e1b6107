/*
 * A runnable that disposes the billing helper and prints, rather than rethrows, an
 * IllegalArgumentException raised by dispose.
 */
package kr.co.sysavan.ssiap;

import kr.co.sysavan.ssiap.billing.IabHelper;

class DisposeHelperTask implements Runnable {

	final GoogleStoreV3 store;
	final IabHelper helper;

	DisposeHelperTask(GoogleStoreV3 aStore, IabHelper aHelper) {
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
