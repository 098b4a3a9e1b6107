/*
 * Runs when GoogleStoreV3 billing setup ends. It marks setup as Done and launches the store UI in
 * every case. On failure it also logs the result and queues an err event to the web log, carrying
 * the message and response code.
 */
package kr.co.sysavan.ssiap;

import kr.co.sysavan.ssiap.billing.IabResult;
import kr.co.sysavan.ssiap.billing.IabSetupListener;
import kr.co.sysavan.sspatcher.DebugLog;
import kr.co.sysavan.sspatcher.WebLogManager;

import org.json.JSONException;
import org.json.JSONObject;

class StoreSetupListener implements IabSetupListener {
	final GoogleStoreV3 store;
	StoreSetupListener(GoogleStoreV3 store) {
		this.store = store;
	}
	@Override
	public void onSetupFinished(IabResult result) {
        DebugLog.logDebug("GoogleStoreV3", "Setup finished.");

        // Set before launchStoreUi is called, regardless of whether the result succeeded.
        store.setupState = SetupState.Done;
        PurchaseManager.getInstance().launchStoreUi();
        
        if (!result.isSuccess()) {
            DebugLog.logError("GoogleStoreV3", "Problem setting up in-app billing: " + result);

		    try {
	    		JSONObject logObj = new JSONObject();
		    	logObj.put("event", "err");
		    	logObj.put("type", "failed_setting up");
		    	logObj.put("msg1", result.getMessage());
		    	// msg2 holds the integer response code, and msg1 holds the message text.
		    	logObj.put("msg2", result.getResponse());
		    	logObj.put("time", WebLogManager.currentTimestamp());
		    	WebLogManager.getInstance().enqueueLog(logObj.toString());
			} catch (JSONException e) {
			    DebugLog.logError("GoogleStoreV3", "", e);
			}
        }
	}
}
