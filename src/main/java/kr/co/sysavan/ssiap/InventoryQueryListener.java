/*
 * Finishes a restore inventory query. On failure it logs the result and queues an err event with
 * the message and response to the web log. On success it asks the store to restore purchased items
 * and picks a success code from how many were restored. Stored items are reloaded only on success,
 * and the final code is always reported to PurchaseManager.
 */
package kr.co.sysavan.ssiap;

import kr.co.sysavan.ssiap.billing.IabResult;
import kr.co.sysavan.ssiap.billing.Inventory;
import kr.co.sysavan.ssiap.billing.QueryInventoryListener;
import kr.co.sysavan.sspatcher.DebugLog;
import kr.co.sysavan.sspatcher.WebLogManager;

import org.json.JSONException;
import org.json.JSONObject;

class InventoryQueryListener implements QueryInventoryListener {
	final GoogleStoreV3 store;
	InventoryQueryListener(GoogleStoreV3 store) {
		this.store = store;
	}
	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		DebugLog.logDebug("GoogleStoreV3", "Query inventory finished.");
		// Remains ERROR_ETC only on the failure path, and that value also gates the reload below.
		ResultCode code = ResultCode.ERROR_ETC;

        // Is it a failure?
        if (result.isFailure()) {
            DebugLog.logError("GoogleStoreV3", "Failed to query inventory: " + result);
		    try {
    			JSONObject logObj = new JSONObject();
		    	logObj.put("event", "err");
		    	logObj.put("type", "failed_to_query_inventory");
		    	logObj.put("msg1", result.getMessage());
		    	logObj.put("msg2", result.getResponse());

    			logObj.put("time", WebLogManager.currentTimestamp());
    			WebLogManager.getInstance().enqueueLog(logObj.toString());
    		} catch (JSONException e) {
    		    DebugLog.logError("GoogleStoreV3", "", e);
    		}
        } else {
            DebugLog.logDebug("GoogleStoreV3", "Query inventory was successful.");
            
            // A count of 0 means nothing was restored; an empty inventory, for example, yields
            // SUCCESS_BUT_NO_PURCHASED_ITEM rather than SUCCESS.
            if (store.restorePurchasedItems(inventory) == 0) {
            	code = ResultCode.SUCCESS_BUT_NO_PURCHASED_ITEM;
            } else {
            	code = ResultCode.SUCCESS;
            }
        }

        if (code != ResultCode.ERROR_ETC) {
        	PurchaseManager.getInstance().reloadStoredItems();
        }
        // Reached on both paths after any reload, so a success result is reported with the items
        // already refreshed.
        PurchaseManager.getInstance().onStoreResult(code, null);
	}
}
