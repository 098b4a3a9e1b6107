/*
 * When a restore finishes, calls postCallback, collects the active item ids into a JSON array only
 * for SUCCESS or SUCCESS_BUT_NO_PURCHASED_ITEM, and queues a RestoreResultTask on
 * SSGameIAP.mQueueMessage.
 */
package kr.co.sysavan;

import kr.co.sysavan.ssiap.PurchaseManager;
import kr.co.sysavan.ssiap.ResultCode;
import kr.co.sysavan.ssiap.ResultFilter;

import org.json.JSONArray;

final class RestoreCallback implements ResultFilter {
	@Override
	public boolean matches(final ResultCode result) {
		PurchaseManager.getInstance().postCallback();
		final JSONArray array = new JSONArray();
		if (result == ResultCode.SUCCESS || result == ResultCode.SUCCESS_BUT_NO_PURCHASED_ITEM) {
			for (final String active : PurchaseManager.getInstance().getActiveItemIds()) {
				array.put(active);
			}
		}
		final RestoreResultTask resultTask = new RestoreResultTask(this, result, array);
		SSGameIAP.mQueueMessage.run(resultTask);
		// Returns false for every result code.
		return false;
	}
}
