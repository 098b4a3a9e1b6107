/*
 * Runnable that calls PurchaseManager.purchaseItem later, on whichever thread executes it, with
 * the arguments fixed when the task is built.
 */
package kr.co.sysavan.ssiap;

import org.json.JSONObject;

/**
 * Defers purchaseItem with the captured key, filter and both JSON extras.
 */
class InvokeAsyncPurchaseTask implements Runnable {

	final PurchaseManager owner;
	final String key;
	final ResultFilter request;
	final JSONObject extra;
	final JSONObject extraJson;

	InvokeAsyncPurchaseTask(PurchaseManager owner, String key, ResultFilter request,
			JSONObject extra, JSONObject extraJson) {
		this.owner = owner;
		this.key = key;
		this.request = request;
		this.extra = extra;
		this.extraJson = extraJson;
	}

	@Override
	public void run() {
		// All four values are passed exactly as captured; the task makes no checks of its own.
		owner.purchaseItem(key, request, extra, extraJson);
	}

}
