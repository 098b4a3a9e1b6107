/*
 * Completes a Facebook registration. The issued keys, player name and realm are copied from the
 * reply onto the shared client and then persisted with the Facebook user id, and the listener
 * learns whether the server created a new player. registerFacebook later finds these stored values
 * and skips the network.
 */
package kr.co.sysavan.sspatcher;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookRegisterCallback implements StringCallback {
	final String userId;
	final BooleanPairCallback listener;
	final SsApiClient client;
	
	FacebookRegisterCallback(SsApiClient client, final String userId, final BooleanPairCallback listener) {
		this.client = client;
		this.userId = userId;
		this.listener = listener;
	}
	
	@Override
	public void onResult(boolean success, String result) {
		JSONObject json = null;
		boolean isnew = false;
		if (success && result != null) {
			try {
				// Only this constructor can throw, so a parse failure leaves every client field as
				// it was.
				json = new JSONObject(result);
				client.publicKey = json.optString("public_key");
				client.privateKey = json.optString("private_key");
				client.playerInfoName = json.optString("name"); 
				client.realm2 = json.optString("realm");		
				isnew = json.optBoolean("new");
			} catch (JSONException e) {
				json = null;
				e.printStackTrace();
			}
		}
		// The client fields are set first because the preferences are written from those fields,
		// not from the JSON.
		if (json != null) {
			client.putPreference("SSAPI_PUBLIC_KEY", client.publicKey);
			client.putPreference("SSAPI_PRIVATE_KEY", client.privateKey);
			client.putPreference("SSAPI_REALM", client.realm2);
			client.putPreference("SSAPI_PLAYER_INFO_NAME", client.playerInfoName);
			client.putPreference("SSAPI_FACEBOOK_USERID", this.userId);
			listener.onResult(true, isnew);
		} else {
			listener.onResult(false, false);
		}
	}
}
