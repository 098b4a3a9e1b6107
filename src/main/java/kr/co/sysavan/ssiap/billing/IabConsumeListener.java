package kr.co.sysavan.ssiap.billing;

/**
 * Told the outcome of one consumption.
 */
public interface IabConsumeListener {
    /**
     * purchase is the one passed to consumeAsync; result carries Play's response code.
     */
    void onConsumeFinished(Purchase purchase, IabResult result);
}
