package kr.co.sysavan.ssiap.billing;

/**
 * Told the outcome of the billing setup.
 */
public interface IabSetupListener {
    /**
     * Any response code other than OK means setup failed.
     */
    void onSetupFinished(IabResult result);
}
