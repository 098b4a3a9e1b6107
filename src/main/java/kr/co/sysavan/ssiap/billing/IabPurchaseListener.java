package kr.co.sysavan.ssiap.billing;

/**
 * Told the outcome of a purchase flow; the purchase is null on failure.
 */
public interface IabPurchaseListener {
    /**
     * Test result.isSuccess() before reading purchase, which is null on failure.
     */
    void onPurchaseFinished(IabResult result, Purchase purchase);
}
