/*
 * Routes a store purchase result to the game. A success, or an already-owned item of the
 * non-consumable type, passes a PurchasedNotifier to SSGameIAP.doAfterConsumeAll. A cancel reports
 * the none type, and any other code reports failed.
 */
package kr.co.sysavan;

import kr.co.sysavan.ssiap.ResultCode;

class PurchaseResultHandler implements Runnable {

    final ResultCode result;
    final IapPurchaseListener req;

    PurchaseResultHandler(IapPurchaseListener r, ResultCode rc) {
        req = r;
        result = rc;
    }

    @Override
    public void run() {

        // An already-owned non-consumable counts as success, so buying it again reports purchased
        // rather than failed.
        if( result == ResultCode.SUCCESS
         || (req.itemType == SSGameIAPItemType.SSGameIAPItemTypeNonConsumable.ordinal() && result == ResultCode.ERROR_PURCHASED_ALREADY)) {
            SSGameIAP.doAfterConsumeAll(new PurchasedNotifier(this));
        }
        else if( result == ResultCode.ERROR_PURCHASE_CANCEL )
            SSGameIAP.SSGameIAP_PurchaseProductResult(req.productId, PurchaseType.PurchaseTypeNone.ordinal());
        else
            SSGameIAP.SSGameIAP_PurchaseProductResult(req.productId, PurchaseType.PurchaseTypeFailed.ordinal());
    }
}
