package kr.co.sysavan.ssiap.billing;

/**
 * Told the outcome of an inventory query; the inventory is null on failure.
 */
public interface QueryInventoryListener {
    /**
     * Test result.isSuccess() before reading inventory, which is null on failure.
     */
    void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
