/*
 * Hands the inventory result and its product map, unchanged, to SSGameIAP's queue as an
 * IapProductInfoRunnable.
 */
package kr.co.sysavan;

import java.util.Map;

import kr.co.sysavan.ssiap.InventoryCallback;

final class IapProductListener implements InventoryCallback {
    @Override
    public void onResult(final boolean success, final Map products) {
        SSGameIAP.mQueueMessage.run(new IapProductInfoRunnable(this, success, products));
    }
}
