/*
 * Listens for billing setup. On success it starts an asynchronous inventory query for the given
 * skus, and InventoryFinishedListener later reports prices to the callback and runs onDone. On
 * failure it reports false with no data at once.
 */
package kr.co.sysavan.ssiap;

import java.util.ArrayList;
import java.util.Collection;

import kr.co.sysavan.ssiap.billing.IabHelper;
import kr.co.sysavan.ssiap.billing.IabResult;
import kr.co.sysavan.ssiap.billing.IabSetupListener;
import kr.co.sysavan.sspatcher.DebugLog;

class ProductQuerySetupListener implements IabSetupListener {
	final GoogleStoreV3 store;
	final Collection skus;
	final InventoryCallback callback;
	final IabHelper helper;
	final Runnable onDone;
	
	ProductQuerySetupListener(GoogleStoreV3 aStore, Collection aSkus, IabHelper aHelper, InventoryCallback aCallback, Runnable aOnDone) {
		store = aStore;
		skus = aSkus;
		helper = aHelper;
		callback = aCallback;
		onDone = aOnDone;
	}

	@Override
	public void onSetupFinished(IabResult result) {
		DebugLog.logDebug("GoogleStoreV3", "Setup finished. " + result.isSuccess());
		
		if (result.isSuccess()) {
			// The skus are copied into an ArrayList, which is the form the query takes. The same
			// list goes to the result listener so that its lookups match exactly what was queried.
			final ArrayList<String> moreSkuArray = new ArrayList<String>(skus);
			
			helper.queryInventoryAsync(true, moreSkuArray, new InventoryFinishedListener(this, moreSkuArray));
		} else {
			// On setup failure onDone always runs, as on the inventory path.
			if (callback != null) {
				callback.onResult(false, null);
			}
			onDone.run();
		}
	}
}
