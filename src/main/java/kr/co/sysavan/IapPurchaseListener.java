package kr.co.sysavan;

import kr.co.sysavan.ssiap.PurchaseManager;
import kr.co.sysavan.ssiap.ResultCode;
import kr.co.sysavan.ssiap.ResultFilter;

/**
 * Posts the purchase callback first, then queues a handler for the result. Always returns false.
 */
final class IapPurchaseListener implements ResultFilter {
    final int resultCode;
    final String productId;

    IapPurchaseListener(int resultCode, String str) {
        this.resultCode = resultCode;
        this.productId = str;
    }

    @Override
    public boolean matches(ResultCode resultCode) {
        // Called before the result handler is queued, so it runs before the game hears the result.
        PurchaseManager.getInstance().postCallback();
        PurchaseResultHandler resultHandler = new PurchaseResultHandler(this, resultCode);
        SSGameIAP.mQueueMessage.run(resultHandler);
        return false;
    }
}
