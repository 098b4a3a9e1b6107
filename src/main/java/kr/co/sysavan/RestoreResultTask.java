/*
 * Reports a restore outcome to SSGameIAP: success codes send the collected ids with
 * PurchaseTypeRestored (2), any other code sends "[]" with PurchaseTypeFailed (3).
 */
package kr.co.sysavan;

import kr.co.sysavan.ssiap.ResultCode;

import org.json.JSONArray;

class RestoreResultTask implements Runnable {
	final RestoreCallback callback;
	final ResultCode result;
	final JSONArray array;

	RestoreResultTask(final RestoreCallback callback, final ResultCode result, final JSONArray array) {
		this.callback = callback;
		this.result = result;
		this.array = array;
	}

	@Override
	public void run() {
		// The no-purchased-item success also reports Restored, with whatever active ids were
		// collected, so its list can be "[]".
		if (result == ResultCode.SUCCESS || result == ResultCode.SUCCESS_BUT_NO_PURCHASED_ITEM) {
			SSGameIAP.SSGameIAP_RestoreProductResult(array.toString(), PurchaseType.PurchaseTypeRestored.ordinal());
		} else {
			SSGameIAP.SSGameIAP_RestoreProductResult("[]", PurchaseType.PurchaseTypeFailed.ordinal());
		}
	}
}
