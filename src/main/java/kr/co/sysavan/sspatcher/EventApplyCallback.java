/*
 * Turns an event-apply reply into a success flag and the number of times the event was applied.
 */
package kr.co.sysavan.sspatcher;

import org.json.JSONObject;

class EventApplyCallback implements StringCallback {
	final IntResultCallback listener;
	final SsApiClient client;
	
	EventApplyCallback(SsApiClient client, IntResultCallback listener) {
		this.listener = listener;
		this.client = client;
	}
			
	@Override
	public void onResult(boolean success, String result) {
		JSONObject json = null;
		if (success && result != null) {
			try {
				json = new JSONObject(result);
				// Needs a JSON object with success set to true. For example,
				// {"success":true,"count":3} gives (true, 3), and a missing count becomes 0
				// through optInt.
				if (json.optBoolean("success", false)) {
					int count = json.optInt("count");
					listener.onResult(true, count);
					return;
				}
			} catch (Exception e) {
			}
		}
		// A failed transport, a non-JSON body and a success field that is not true all end here
		// with count 0.
		listener.onResult(false, 0);
	}
}
