/*
 * Turns an inventory query result into a map from requested sku to PriceInfo. It hands that map to
 * the parent setup listener's callback and then always runs the parent's onDone. On failure the
 * callback receives false and a null map.
 */
package kr.co.sysavan.ssiap;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.sysavan.ssiap.billing.IabResult;
import kr.co.sysavan.ssiap.billing.Inventory;
import kr.co.sysavan.ssiap.billing.QueryInventoryListener;
import kr.co.sysavan.ssiap.billing.SkuDetails;
import kr.co.sysavan.sspatcher.DebugLog;

class InventoryFinishedListener implements QueryInventoryListener {
	final ProductQuerySetupListener parent;

	final ArrayList skus;
	
	InventoryFinishedListener(ProductQuerySetupListener aParent, ArrayList aSkus) {
		parent = aParent;
		skus = aSkus;
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		DebugLog.logError("GoogleStoreV3", "onQueryInventoryFinished: " + result.toString());

		// Stays null unless the query succeeded, so a failed query yields onResult(false, null).
		HashMap<String, PriceInfo> infos = null;
		if (result.isSuccess()) {
			infos = new HashMap<String, PriceInfo>();
			
			// Only the skus that were queried are looked up. Skus with no details are logged and
			// left out, so the map can have fewer entries than skus.
			for (Object id : skus) {
                SkuDetails skuDetails = inventory.getSkuDetails((String)id);
                if (skuDetails != null) {
                    DebugLog.logInfo("GoogleStoreV3", id + " : " + skuDetails.getPrice() + " " + skuDetails.getTitle());
                    infos.put((String)id,
                    		new PriceInfo(skuDetails.getPrice(), skuDetails.getTitle(), skuDetails.getDescription(), skuDetails.getCurrencyCode(), skuDetails.getPriceAmountMicros()));
                } else {
                    DebugLog.logError("GoogleStoreV3", id + " : no info");
                }
			}
		}
		
		// The callback is optional, but onDone below runs whether or not it is set and whether or
		// not the query succeeded.
		if (parent.callback != null) {
			parent.callback.onResult(result.isSuccess(), infos);
		}
		parent.onDone.run();
	}
	
}
