package kr.co.sysavan.ssiap.billing;

import java.util.List;

/**
 * Told the outcomes of a batch consumption; the two lists are in the same order.
 */
public interface IabConsumeMultiListener {
    /**
     * Both lists hold one entry per purchase passed to consumeAllAsync.
     */
    void onConsumeFinished(List purchases, List results);
}
