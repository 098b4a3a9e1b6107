package kr.co.sysavan.ssiap;

import kr.co.sysavan.ssiap.billing.IabConsumeListener;
import kr.co.sysavan.ssiap.billing.IabResult;
import kr.co.sysavan.ssiap.billing.Purchase;

/**
 * Once the leftover purchase is consumed, buys again on the main thread.
 */
class ConsumeOldPurchaseListener implements IabConsumeListener {
	final ConsumeRunnable parent;

	ConsumeOldPurchaseListener(ConsumeRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		// Posted whatever the outcome, success or failure, with this listener; the purchase itself
		// is not passed on.
		GoogleStoreForComico.mainHandler.post(new RetryConsumeRunnable(this, result));
	}
}
