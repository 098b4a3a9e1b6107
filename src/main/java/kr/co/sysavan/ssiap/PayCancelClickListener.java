/*
 * Handles the cancel button of the payment confirmation dialog. It queues a pay_btn_cancel event
 * tagged with the current purchase's title to the web log, then calls postCallback on the owner's
 * owner to end the flow.
 */
package kr.co.sysavan.ssiap;

import android.content.DialogInterface;

import kr.co.sysavan.sspatcher.DebugLog;
import kr.co.sysavan.sspatcher.WebLogManager;

import org.json.JSONException;
import org.json.JSONObject;

class PayCancelClickListener implements DialogInterface.OnClickListener {

	final PurchaseStateRunnable owner;
	PayCancelClickListener(PurchaseStateRunnable owner) {
		this.owner = owner;
	}
	
	public void onClick(DialogInterface dialog, int whichButton) {
	    try {
    		JSONObject logObj = new JSONObject();
    		logObj.put("event", "pay_btn_cancel");
    		logObj.put("uid", owner.owner.currentPurchase.title);
    		
    		logObj.put("time", WebLogManager.currentTimestamp());
    		WebLogManager.getInstance().enqueueLog(logObj.toString());
    	} catch (JSONException e) {
    		DebugLog.logError("PurchaseManager", "", e);
    	}
        
        // Runs even when building the log failed, because the JSONException is caught above.
        owner.owner.postCallback();
    }
}
