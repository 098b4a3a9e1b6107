/*
 * Maps a billing purchase outcome to a ResultCode. Successful purchases, and purchases the store
 * reports as already owned, are recorded in the purchase store, and a success also fills the
 * caller's purchase extras and logs web events. It then reports to PurchaseManager and, unless the
 * result is ERROR_ETC, reloads entitlements.
 */
package kr.co.sysavan.ssiap;

import android.util.Log;

import java.util.ArrayList;

import kr.co.sysavan.ssiap.billing.IabException;
import kr.co.sysavan.ssiap.billing.IabPurchaseListener;
import kr.co.sysavan.ssiap.billing.IabResult;
import kr.co.sysavan.ssiap.billing.Inventory;
import kr.co.sysavan.ssiap.billing.Purchase;
import kr.co.sysavan.ssiap.billing.PurchaseState;
import kr.co.sysavan.sspatcher.DebugLog;
import kr.co.sysavan.sspatcher.WebLogManager;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseResultHandler implements IabPurchaseListener {

	final GoogleStoreV3 store;
	
	PurchaseResultHandler(GoogleStoreV3 store) {
		this.store = store;
	}
	
	@Override
	public void onPurchaseFinished(IabResult result, Purchase purchase) {
		// Failure responses not listed in the switch keep this default.
		ResultCode resultCode = ResultCode.ERROR_ETC;

		DebugLog.logDebug("GoogleStoreV3", "Purchase finished: " + result + ", purchase: " + purchase);
		if (result.isFailure()) {
			DebugLog.logError("GoogleStoreV3", "Error purchasing: " + result);
			
			switch (result.getResponse()) {
			// user cancelled
			case -1005:
			case 1:
				resultCode = ResultCode.ERROR_PURCHASE_CANCEL;
				
				try {
					JSONObject weblog = new JSONObject();
					weblog.put("event", "lb_btn");
					// getCurrentPurchase is non-null here because purchaseItem sets it before a
					// purchase request is queued.
					weblog.put("uid", PurchaseManager.getInstance().getCurrentPurchase().title);
					weblog.put("time", WebLogManager.currentTimestamp());
					WebLogManager.getInstance().enqueueLog(weblog.toString());
				} catch (JSONException e) {
					DebugLog.logError("GoogleStoreV3", "", e);
				}
				break;
				
			// item already owned
			case 7:
				resultCode = ResultCode.ERROR_PURCHASED_ALREADY;
				
				try {
					ArrayList<String> ownedSkus = new ArrayList<String>();
					String productId = PurchaseManager.getInstance().getCurrentPurchase().productId;
					ownedSkus.add(productId);
					// A blocking query for just this product, run on the calling thread. An
					// IabException is printed and the result stays ERROR_PURCHASED_ALREADY.
					Inventory ownedInventory = this.store.iabHelper.queryInventory(true, ownedSkus);
					
					Purchase itemInfo = ownedInventory.getPurchase(productId);
					// state 0: purchased
					if (itemInfo != null && itemInfo.getPurchaseState() == 0) {
						store.store.addPurchase(itemInfo.getOrderId(),
							itemInfo.getSku(),
							PurchaseState.PURCHASED,
							itemInfo.getPurchaseTime(),
							itemInfo.getDeveloperPayload(),
							itemInfo.getOriginalJson(),
							itemInfo.getSignature()
							);
					}
				} catch (IabException e1) {
					e1.printStackTrace();
				}
				break;
			}
		} else {
			resultCode = ResultCode.SUCCESS;
			store.store.addPurchase(purchase.getOrderId(),
					purchase.getSku(),
					PurchaseState.PURCHASED,
					purchase.getPurchaseTime(),
					purchase.getDeveloperPayload(),
					purchase.getOriginalJson(),
					purchase.getSignature()
			);
			
			// The caller's extras object is filled in place, so the caller sees these fields. An
			// exception stops filling and leaves the later keys unset.
			JSONObject extra = PurchaseManager.getInstance().getPurchaseExtras();
			if (extra != null) {
				try {
					extra.put("protocol", "googleplay_v3");
					extra.put("store_item_id", purchase.getSku());
					extra.put("tid", purchase.getOrderId());
					extra.put("pkg_name", purchase.getPackageName());
					extra.put("item_type", purchase.getItemType());
					extra.put("token", purchase.getToken());
					extra.put("original_json", purchase.getOriginalJson());
					extra.put("signature", purchase.getSignature());
					extra.put("purchase_time", purchase.getPurchaseTime());
				} catch (Exception e) {
					Log.e("GoogleStoreV3", "", e);
				}
			}
			
			PurchaseRecord currentPurchase = PurchaseManager.getInstance().getCurrentPurchase();
			// Saves the order id on the current purchase so later readers of getCurrentPurchase
			// see it.
			currentPurchase.transactionId = purchase.getOrderId();
			
			try {
				JSONObject weblog = new JSONObject();
				weblog.put("event", "rb_btn");
				weblog.put("uid", currentPurchase.title);
				weblog.put("tid", purchase.getOrderId());
				weblog.put("sid", currentPurchase.productId);
				weblog.put("time", WebLogManager.currentTimestamp());
				WebLogManager.getInstance().enqueueLog(weblog.toString());
			} catch (JSONException e) {
				DebugLog.logError("GoogleStoreV3", "", e);
			}
		}

		// The result is reported before entitlements are reloaded. For ERROR_PURCHASED_ALREADY,
		// onStoreResult may already have reloaded them once when its filter allows the message.
		PurchaseManager.getInstance().onStoreResult(resultCode, null);

		if (ResultCode.ERROR_ETC != resultCode) {
			PurchaseManager.getInstance().reloadStoredItems();
		}
	}
}
