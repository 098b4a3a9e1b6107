/*
 * Receives the ResultCode of a purchase for one product id and item type. It calls
 * PurchaseManager's postCallback first, then queues a PurchaseResultHandler built from this
 * listener and that code on SSGameIAP's queue.
 */
package kr.co.sysavan;

import kr.co.sysavan.ssiap.PurchaseManager;
import kr.co.sysavan.ssiap.ResultCode;
import kr.co.sysavan.ssiap.ResultFilter;

final class IapPurchaseListener implements ResultFilter {
    final int itemType;
    final String productId;

    IapPurchaseListener(int itemType, String productId) {
        this.itemType = itemType;
        this.productId = productId;
    }

    @Override
    public boolean matches(ResultCode resultCode) {
        PurchaseManager.getInstance().postCallback();
        PurchaseResultHandler resultHandler = new PurchaseResultHandler(this, resultCode);
        SSGameIAP.mQueueMessage.run(resultHandler);
        return false;
    }
}
