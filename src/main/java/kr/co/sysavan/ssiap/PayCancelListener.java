/*
 * Handles the payment dialog being dismissed without a button, such as with the back key. It logs
 * the same pay_btn_cancel event as the cancel button, then calls postCallback on the owner's
 * owner.
 */
package kr.co.sysavan.ssiap;

import android.content.DialogInterface;

import kr.co.sysavan.sspatcher.DebugLog;
import kr.co.sysavan.sspatcher.WebLogManager;

import org.json.JSONException;
import org.json.JSONObject;

class PayCancelListener implements DialogInterface.OnCancelListener {
	final PurchaseStateRunnable owner;
	PayCancelListener(PurchaseStateRunnable owner) {
		this.owner = owner;
	}
	
	public void onCancel(DialogInterface dialog) {
	    try {
    		JSONObject logObj = new JSONObject();
    		logObj.put("event", "pay_btn_cancel");
    		logObj.put("uid", owner.owner.currentPurchase.title);
    		
    		logObj.put("time", WebLogManager.currentTimestamp());
    		WebLogManager.getInstance().enqueueLog(logObj.toString());
    	} catch (JSONException e) {
    		DebugLog.logError("PurchaseManager", "", e);
    	}
        // Called after the logging attempt, whether or not the JSON could be built.
        owner.owner.postCallback();
    }
}
