/*
 * Runs a continuation after consuming the items the store still lists as available, but only for
 * the Google v3 and Amazon stores. For any other store, or when the available list is empty, the
 * continuation runs at once. Otherwise RestoreListener runs it from its test callback.
 */
package kr.co.sysavan;

import java.util.ArrayList;

final class RestoreThenRun implements Runnable {

    final Runnable continuation;

    RestoreThenRun(Runnable c) {
        continuation = c;
    }

    @Override
    public void run() {
        if( SSGameIAP.mPublishingStore != kr.co.sysavan.ssiap.StoreType.GoogleStoreV3
         && SSGameIAP.mPublishingStore != kr.co.sysavan.ssiap.StoreType.AmazonStore ) {
            continuation.run();
            return;
        }

        @SuppressWarnings( "unchecked" )
        ArrayList consumable = kr.co.sysavan.ssiap.PurchaseManager.getInstance().getAvailableItems();

        if( consumable.isEmpty() ) {
            continuation.run();
            return;
        }

        @SuppressWarnings( "unchecked" )
        RestoreListener restoreToListener = new RestoreListener(this);
        kr.co.sysavan.ssiap.PurchaseManager.getInstance().consumeItems(consumable, restoreToListener);
    }
}
