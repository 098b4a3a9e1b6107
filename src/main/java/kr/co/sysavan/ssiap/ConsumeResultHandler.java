/*
 * Handles the billing helper's batch consume results. It records each successful consume in the
 * purchase store and rebuilds PurchaseManager's consumedList from the pending items whose
 * transaction id matches a succeeded order id. It queues a web-log event for each matched item,
 * then reports SUCCESS to PurchaseManager. The purchases and results lists are read in parallel by
 * index, so results must have at least as many entries as purchases.
 */
package kr.co.sysavan.ssiap;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import kr.co.sysavan.ssiap.billing.IabConsumeMultiListener;
import kr.co.sysavan.ssiap.billing.IabResult;
import kr.co.sysavan.ssiap.billing.Purchase;
import kr.co.sysavan.sspatcher.DebugLog;
import kr.co.sysavan.sspatcher.WebLogManager;

import org.json.JSONException;
import org.json.JSONObject;

class ConsumeResultHandler implements IabConsumeMultiListener {
	/**
	 * Supplies both the store reached through store.store and the items whose transaction ids are
	 * matched against succeeded orders.
	 */
	final ConsumeInventoryListener onConsumeFinished;
	
	ConsumeResultHandler(ConsumeInventoryListener aListener) {
		onConsumeFinished = aListener;
	}
	
	@Override
	public void onConsumeFinished(List purchases,
			List results) {
		// Holds the order ids whose consume succeeded. For example, if orders A and B come back
		// and only A succeeds, only items with transactionId A reach consumedList.
		HashSet<String> storeIds = new HashSet<String>();
		for (int i = 0; i < purchases.size(); ++i) {
			Purchase purchase = (Purchase) purchases.get(i);
			IabResult result = (IabResult) results.get(i);
			
			DebugLog.logDebug("GoogleStoreV3", "Consume Result: orderid: " + purchase.getOrderId() + " name:" + purchase.getPackageName() + " result:" + result);
			
			if (result.isSuccess()) {
				storeIds.add(purchase.getOrderId());
				
				onConsumeFinished.store.store.consume(purchase.getOrderId(), purchase.getSku());
			}
		}
		
		// The list is cleared first so that it holds only what this callback confirmed, not
		// entries left over from an earlier consume.
		PurchaseManager.getInstance().consumedList.clear();
		for (ProductCopy item : (Collection<ProductCopy>) onConsumeFinished.items) {
			if (storeIds.contains(item.transactionId)) {
				PurchaseManager.getInstance().consumedList.add(item);

				try {
					ProductItem itemInfo = PurchaseManager.getInstance().findItem(item.productId);
					
					JSONObject weblog = new JSONObject();
					weblog.put("event", "cb_btn");
					weblog.put("tid", item.transactionId);
					weblog.put("sid", item.productId);
					// The uid field is left out when the product id is not registered with
					// PurchaseManager.
					if (itemInfo != null) {
						weblog.put("uid", itemInfo.title);
					}
					weblog.put("time", WebLogManager.currentTimestamp());
					WebLogManager.getInstance().enqueueLog(weblog.toString());
				} catch (JSONException e) {
					DebugLog.logError("GoogleStoreV3", "", e);
				}
			}
		}
		
		// SUCCESS is reported even when some consumes failed; the consume callback can tell
		// partial results apart by comparing consumedList with consumeList.
		PurchaseManager.getInstance().onStoreResult(ResultCode.SUCCESS, null);
	}
}
