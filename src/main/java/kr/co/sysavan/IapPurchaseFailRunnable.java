/*
 * Reports a failed purchase for the stored product id to SSGameIAP, using the PurchaseTypeFailed
 * ordinal.
 */
package kr.co.sysavan;

final class IapPurchaseFailRunnable implements Runnable {
    final String productId;

    IapPurchaseFailRunnable(String productId) {
        this.productId = productId;
    }

    @Override
    public void run() {
        SSGameIAP.SSGameIAP_PurchaseProductResult(this.productId, PurchaseType.PurchaseTypeFailed.ordinal());
    }
}
