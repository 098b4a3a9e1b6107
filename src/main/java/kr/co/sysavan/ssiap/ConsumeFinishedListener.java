/*
 * Ends the consume step that follows a successful purchase by logging whether the consume
 * succeeded, then posting a SuccessRunnable to the main handler.
 */
package kr.co.sysavan.ssiap;

import kr.co.sysavan.ssiap.billing.IabConsumeListener;
import kr.co.sysavan.ssiap.billing.IabResult;
import kr.co.sysavan.ssiap.billing.Purchase;
import kr.co.sysavan.sspatcher.DebugLog;

class ConsumeFinishedListener implements IabConsumeListener {
	final PurchaseFinishedListener parent;
	ConsumeFinishedListener(PurchaseFinishedListener parent) {
		this.parent = parent;
	}
	@Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
    	DebugLog.logInfo("GoogleStoreCompat", "consume after purchase : " + result.isSuccess());
        // Posted whatever result.isSuccess() returned, so a failed consume still reports SUCCESS.
        GoogleStoreForComico.mainHandler.post(new SuccessRunnable(this));
    }
}
