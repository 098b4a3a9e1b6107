/*
 * Checks that a Facebook meta reply is a JSON object and forwards its re-serialised text together
 * with a tag.
 */
package kr.co.sysavan.sspatcher;

import org.json.JSONObject;

class FacebookMetaCallback implements StringCallback {
	final ObjectStringResultCallback listener;
	final String tag;
	final SsApiClient client;
	
	FacebookMetaCallback(SsApiClient client, ObjectStringResultCallback listener, final String _tag) {
		this.client = client;
		this.listener = listener;
		this.tag = _tag;
	}
	
	@Override
	public void onResult(boolean success, String result) {
		if (success && result != null) {
			try {
				JSONObject json = new JSONObject(result);
				// A _tag echoed by the server takes priority; the tag the request was made with is
				// the fallback.
				String _tag = json.optString("_tag", this.tag);
				listener.onResult(true, json.toString(), _tag);
				return;
			} catch (Exception e) {
			}
		}
		// On any failure the caller's own tag is still returned, so the listener can match the
		// reply.
		listener.onResult(false, null, this.tag);
	}
}
