/*
 * Handles a set-meta reply by pulling out the object stored under the requested key and returning
 * its JSON text with a tag.
 */
package kr.co.sysavan.sspatcher;

import org.json.JSONObject;

class SetMetaCallback implements StringCallback {
	private final ObjectStringResultListener listener;
	/**
	 * The key whose object is read from the reply. setMeta passes its getkey, which falls back to
	 * the written key.
	 */
	private final String key;
	private final String tag;
	final SsApiClient client;
	
	SetMetaCallback(SsApiClient client, final String get_key, ObjectStringResultListener listener, String _tag) {
		this.client = client;
		this.key = get_key;
		this.listener = listener;
		this.tag = _tag;
	}
	
	@Override
	public void onResult(boolean success, String result) {
		if (success && result != null) {
			try {
				JSONObject json = new JSONObject(result);
				boolean resSuccess = json.optBoolean("success", false); 
				if (resSuccess) {
					// getJSONObject throws when the key is missing or not an object, which leads
					// to the failure result below. For example, key "gold" needs
					// {"success":true,"gold":{...}}.
					JSONObject item = json.getJSONObject(this.key);
					String _tag = json.optString("_tag", this.tag);
					listener.onResult(true, item.toString(), _tag);
					return;
				}
			} catch (Exception e) {
			}
		}
		listener.onResult(false, null, this.tag);
	}
}
