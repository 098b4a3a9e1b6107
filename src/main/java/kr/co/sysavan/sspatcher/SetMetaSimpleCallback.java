/*
 * Reports only whether a set-meta call succeeded, by reading the success field of a JSON reply.
 * Transport and parse errors count as false.
 */
package kr.co.sysavan.sspatcher;

import org.json.JSONObject;

class SetMetaSimpleCallback implements StringCallback {
	final BoolCallback listener;
	final SsApiClient client;
	
	SetMetaSimpleCallback(SsApiClient client, BoolCallback listener) {
		this.client = client;
		this.listener = listener;
	}
	
	@Override
	public void onResult(boolean success, String result) {
		boolean resultSuccess = false;
		try {
			if (success && result != null) {
				final JSONObject json = new JSONObject(result);
				resultSuccess = json.optBoolean("success"); 
			}
		} catch (Exception e) {
		}
		// The listener is called exactly once, whether the reply parsed or not.
		listener.onResult(resultSuccess);
	}
}
