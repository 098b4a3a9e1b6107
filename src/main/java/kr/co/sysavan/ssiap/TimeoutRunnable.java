/*
 * Handles a store request that ran too long. It queues an err event of type timeout with the text
 * timeout=600, closes the current request in PurchaseManager, then reports ERROR_TIMEOUT.
 */
package kr.co.sysavan.ssiap;

import kr.co.sysavan.sspatcher.DebugLog;
import kr.co.sysavan.sspatcher.WebLogManager;

import org.json.JSONException;
import org.json.JSONObject;

class TimeoutRunnable implements Runnable {

	final GoogleStoreV3 store;
	TimeoutRunnable(GoogleStoreV3 store) {
		this.store = store;
	}
	public void run() {
	    try {
    		JSONObject logObj = new JSONObject();
    		logObj.put("event", "err");
    		logObj.put("type", "timeout");
    		logObj.put("msg1", String.format("timeout=%d", 600L));
    		
    		logObj.put("time", WebLogManager.currentTimestamp());
    		WebLogManager.getInstance().enqueueLog(logObj.toString());
    	} catch (JSONException e) {
    		DebugLog.logError("GoogleStoreV3", "", e);
    	}
	    
        // finishRequest runs before the result is reported, so the request is already closed when
        // ERROR_TIMEOUT is delivered.
        PurchaseManager.getInstance().finishRequest();
        PurchaseManager.getInstance().onStoreResult(ResultCode.ERROR_TIMEOUT, null);
	}
}
