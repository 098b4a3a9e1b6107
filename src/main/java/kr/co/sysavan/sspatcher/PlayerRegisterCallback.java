/*
 * Completes a device-based player registration. The reply's keys, name and realm go onto the
 * shared client and into preferences, and the listener learns whether the server reported a new
 * player. Unlike the Kakao and Facebook callbacks, it stores no user id.
 */
package kr.co.sysavan.sspatcher;

import org.json.JSONException;
import org.json.JSONObject;

class PlayerRegisterCallback implements StringCallback {
	final BooleanPairCallback listener;
	final SsApiClient client;
	
	PlayerRegisterCallback(SsApiClient client, BooleanPairCallback listener) {
		this.client = client;
		this.listener = listener;
	}
	
	@Override
	public void onResult(boolean success, String result) {
		JSONObject json = null;
		boolean isnew = false;
		if (success && result != null) {
			try {
				json = new JSONObject(result);
				client.publicKey = json.optString("public_key");
				client.privateKey = json.optString("private_key");
				client.playerInfoName = json.optString("name"); 
				client.realm2 = json.optString("realm");		
				// optBoolean gives false when "new" is absent, so an existing player reads as not
				// new.
				isnew = json.optBoolean("new");
			} catch (JSONException e) {
				json = null;
				e.printStackTrace();
			}
		}
		// A null json means the transport failed or the body was not a JSON object, and nothing is
		// persisted.
		if (json != null) {
			client.putPreference("SSAPI_PUBLIC_KEY", client.publicKey);
			client.putPreference("SSAPI_PRIVATE_KEY", client.privateKey);
			client.putPreference("SSAPI_REALM", client.realm2);
			client.putPreference("SSAPI_PLAYER_INFO_NAME", client.playerInfoName);
			
			listener.onResult(true, isnew);
		} else {
			listener.onResult(false, false);
		}
	}
}
