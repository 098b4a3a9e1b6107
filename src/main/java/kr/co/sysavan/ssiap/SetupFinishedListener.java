/*
 * When billing setup ends, marks the store's setup as Done and launches the store UI through
 * PurchaseManager, whether or not setup succeeded. A failure is only logged.
 */
package kr.co.sysavan.ssiap;

import kr.co.sysavan.ssiap.billing.IabResult;
import kr.co.sysavan.ssiap.billing.IabSetupListener;
import kr.co.sysavan.sspatcher.DebugLog;

class SetupFinishedListener implements IabSetupListener {
    final GoogleStoreForComico store;
    SetupFinishedListener(GoogleStoreForComico store) {
    	this.store = store;
    }
    @Override
    public void onSetupFinished(IabResult result) {
        DebugLog.logDebug("GoogleStoreCompat", "Setup finished.");

        // Set before launchStoreUi is called, so the state is already Done during that call.
        store.setupState = SetupState.Done;
        PurchaseManager.getInstance().launchStoreUi();

        if (!result.isSuccess()) {
            DebugLog.logError("GoogleStoreCompat", "Problem setting up in-app billing: " + result);
        }
    }
}
