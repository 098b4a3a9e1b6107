/*
 * Handles the confirm button of the payment dialog. It queues a pay_btn_ok event with the current
 * purchase's title, then passes the current purchase and its extras to the store bridge's
 * handleResult.
 */
package kr.co.sysavan.ssiap;

import android.content.DialogInterface;

import kr.co.sysavan.sspatcher.DebugLog;
import kr.co.sysavan.sspatcher.WebLogManager;

import org.json.JSONException;
import org.json.JSONObject;

class PayOkClickListener implements DialogInterface.OnClickListener {
	final PurchaseStateRunnable owner;
	PayOkClickListener(PurchaseStateRunnable owner) {
		this.owner = owner;
	}
	
	public void onClick(DialogInterface dialog, int which) {
    	try {
    		JSONObject logObj = new JSONObject();
    		logObj.put("event", "pay_btn_ok");
    		logObj.put("uid", owner.owner.currentPurchase.title);
    		
    		logObj.put("time", WebLogManager.currentTimestamp());
    		WebLogManager.getInstance().enqueueLog(logObj.toString());
    	} catch (JSONException e) {
    		DebugLog.logError("PurchaseManager", "", e);
    	}
    	
        // Unlike both cancel listeners, this path does not call postCallback.
        owner.owner.storeUi.handleResult(owner.owner.currentPurchase, owner.owner.purchaseExtras);
	}
}
