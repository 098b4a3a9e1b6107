/*
 * Reports the handler's product to SSGameIAP as purchased; PurchaseResultHandler passes it to
 * doAfterConsumeAll.
 */
package kr.co.sysavan;

class PurchasedNotifier implements Runnable {

    final PurchaseResultHandler handler;

    PurchasedNotifier(PurchaseResultHandler h) {
        handler = h;
    }

    @Override
    public void run() {

        SSGameIAP.SSGameIAP_PurchaseProductResult(handler.req.productId,
                PurchaseType.PurchaseTypePurchased.ordinal());
    }
}
