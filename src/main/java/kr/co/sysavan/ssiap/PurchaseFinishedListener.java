/*
 * Handles the outcome of a purchase flow. A failure is mapped from its response code to a
 * ResultCode, reported to PurchaseManager, and stops there. A success is recorded as PURCHASED
 * through store.store, its order id is saved on the current purchase record, and an rb_btn event
 * is queued. The purchase is then consumed asynchronously, and ConsumeFinishedListener reports the
 * final SUCCESS.
 */
package kr.co.sysavan.ssiap;

import kr.co.sysavan.ssiap.billing.IabPurchaseListener;
import kr.co.sysavan.ssiap.billing.IabResult;
import kr.co.sysavan.ssiap.billing.Purchase;
import kr.co.sysavan.ssiap.billing.PurchaseState;
import kr.co.sysavan.sspatcher.DebugLog;
import kr.co.sysavan.sspatcher.WebLogManager;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseFinishedListener implements IabPurchaseListener {
	final GoogleStoreForComico store;
	PurchaseFinishedListener(GoogleStoreForComico store) {
		this.store = store;
	}
	
	@Override
    public void onPurchaseFinished(IabResult result, Purchase purchase) {
    	ResultCode code = ResultCode.ERROR_ETC;
        DebugLog.logDebug("GoogleStoreCompat", "Purchase finished: " + result + ", purchase: " + purchase);

        if (result.isFailure()) {
            DebugLog.logError("GoogleStoreCompat", "Error purchasing: " + result);
    		switch(result.getResponse()) {
    		// Responses -1005 and 1 are both treated as a user cancel, which also queues an lb_btn
    		// event.
    		case -1005:
    		case 1:
    			code = ResultCode.ERROR_PURCHASE_CANCEL;
    		    try {
    	    		JSONObject logObj = new JSONObject();
    	    		logObj.put("event", "lb_btn");
    	    		logObj.put("uid", PurchaseManager.getInstance().getCurrentPurchase().title);
    	    		
    	    		logObj.put("time", WebLogManager.currentTimestamp());
    	    		WebLogManager.getInstance().enqueueLog(logObj.toString());
    	    	} catch (JSONException e) {
    	    		DebugLog.logError("GoogleStoreCompat", "", e);
    	    	}
    			break;
    		// Response 7 maps to ERROR_PURCHASED_ALREADY and is logged as a developer error.
    		case 7:
    			code = ResultCode.ERROR_PURCHASED_ALREADY;
    			// developer bug
    			DebugLog.logError("GoogleStoreCompat", "Developer bug!!!!");
    			break;
    		default:
    			code = ResultCode.ERROR_ETC;
    			break;
    		}
    		
    		PurchaseManager.getInstance().onStoreResult(code, null);
    		// The code is reported first; the reload then runs for cancel and already-purchased,
    		// but not for ERROR_ETC.
    		if (code != ResultCode.ERROR_ETC) {
    			PurchaseManager.getInstance().reloadStoredItems();	
    		}
            // Returning here skips the consume below, so only successful purchases are consumed.
            return;
        } else {
            code = ResultCode.SUCCESS;
            store.store.recordPurchase(purchase.getOrderId(), purchase.getSku(), PurchaseState.PURCHASED, purchase.getPurchaseTime(), purchase.getSignature());
    	    PurchaseRecord p = PurchaseManager.getInstance().getCurrentPurchase();
    	    // The current purchase record takes the store's order id, which is also logged as tid.
    	    p.transactionId = purchase.getOrderId();
    	    
    	    try {
	    		JSONObject logObj = new JSONObject();
	    		logObj.put("event", "rb_btn");
	    		logObj.put("uid", p.title);
	    		logObj.put("tid", purchase.getOrderId());
	    		logObj.put("sid", p.productId);
	    		logObj.put("time", WebLogManager.currentTimestamp());
	    		WebLogManager.getInstance().enqueueLog(logObj.toString());
	    	} catch (JSONException e) {
	    		DebugLog.logError("GoogleStoreCompat", "", e);
	    	}
        }

        // The purchase is consumed immediately so that the same product can be bought again.
        // Success is reported from ConsumeFinishedListener, not here.
        store.iabHelper.consumeAsync(purchase, new ConsumeFinishedListener(this));
    }
}
