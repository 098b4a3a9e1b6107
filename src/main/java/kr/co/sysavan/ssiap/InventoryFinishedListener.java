package kr.co.sysavan.ssiap;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.sysavan.ssiap.billing.BillingResult;
import kr.co.sysavan.ssiap.InventoryQueryListener;
import kr.co.sysavan.ssiap.billing.StoreInventory;
import kr.co.sysavan.ssiap.billing.StoreSkuDetails;
import kr.co.sysavan.sspatcher.DebugLog;

/**
 * Collects price info for each requested sku and passes it, or null on failure, to the parent's
 * callback.
 */
class InventoryFinishedListener implements InventoryQueryListener {
	final SetupFinishedListener2 parent;

	final ArrayList skus;
	
	InventoryFinishedListener(SetupFinishedListener2 aParent, ArrayList aSkus) {
		parent = aParent;
		skus = aSkus;
	}

	@Override
	public void onInventoryFinished(BillingResult result, StoreInventory inventory) {
		DebugLog.logError("GoogleStoreV3", "onQueryInventoryFinished: " + result.toString());

		// Stays null when the query fails, so the callback receives false and null.
		HashMap<String, PriceInfo> infos = null;
		if (result.isSuccess()) {
			infos = new HashMap<String, PriceInfo>();
			
			for (Object id : skus) {
                StoreSkuDetails skuDetails = inventory.getSkuDetails((String)id);
                // A sku with no details is logged and left out of the map rather than failing the
                // whole result.
                if (skuDetails != null) {
                    DebugLog.logInfo("GoogleStoreV3", id + " : " + skuDetails.getPrice() + " " + skuDetails.getTitle());
                    infos.put((String)id,
                    		new PriceInfo(skuDetails.getPrice(), skuDetails.getTitle(), skuDetails.getDescription(), skuDetails.getCurrencyCode()));
                } else {
                    DebugLog.logError("GoogleStoreV3", id + " : no info");
                }
			}
		}
		
		if (parent.callback != null) {
			parent.callback.onResult(result.isSuccess(), infos);
		}
		// Runs even without a callback so the caller's cleanup always happens after a query.
		parent.onDone.run();
	}
	
}
