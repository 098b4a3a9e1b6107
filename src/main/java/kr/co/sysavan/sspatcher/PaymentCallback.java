/*
 * Reduces a payment reply to one flag. It is true only when the transport succeeded and the body
 * is a JSON object whose success field is true.
 */
package kr.co.sysavan.sspatcher;

import org.json.JSONObject;

class PaymentCallback implements StringCallback {
	final BoolCallback listener;
	final SsApiClient client;
	
	PaymentCallback(SsApiClient client, BoolCallback listener) {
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
		// Parse errors fall through to this line with the flag still false.
		listener.onResult(resultSuccess);
	}
}
