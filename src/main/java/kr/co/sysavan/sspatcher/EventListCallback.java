/*
 * Parses an event-list reply as a JSON array. The listener gets a new array that holds only the
 * events the player can still apply.
 */
package kr.co.sysavan.sspatcher;

import org.json.JSONArray;
import org.json.JSONObject;

class EventListCallback implements StringCallback {
	final ObjectResultCallback listener;
	final SsApiClient client;
	
	EventListCallback(SsApiClient client, ObjectResultCallback listener) {
		this.listener = listener;
		this.client = client;
	}
			
	@Override
	public void onResult(boolean success, String resultString) {
		if (success && resultString != null) {
			try {
				JSONArray res = new JSONArray(resultString);
				JSONObject item = null;
				JSONArray resChecked = new JSONArray();
				if (res != null) {
					// keep events that may be applied repeatedly or were not applied yet
					for (int index = 0; index < res.length(); index++) {
						// Entries that are not JSON objects are skipped instead of failing the
						// whole list.
						item = res.optJSONObject(index);
						if (item == null) {
							continue;
						} 
						// Example:
						// [{"allow_multiple":false,"applied_count":2},{"applied_count":0}] keeps
						// only the second entry, since missing flags read as false and 0.
						if ( item.optBoolean("allow_multiple", false) == true || 
								item.optInt("applied_count", 0) == 0) {
							resChecked.put(item);
						}
					}
					listener.onResult(true, resChecked);
					return;
				}
			} catch (Exception e) {
			}
		}
		// Reached when the transport failed or the body is not a JSON array, such as an error
		// object.
		listener.onResult(false, null);
	}
}
