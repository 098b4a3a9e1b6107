/*
 * Finishes a Kakao registration. It copies the issued key pair, player name and realm from the
 * reply onto the client, persists them together with the Kakao user id, and reports whether the
 * player is new.
 */
package kr.co.sysavan.sspatcher;

import org.json.JSONException;
import org.json.JSONObject;

class KakaoRegisterCallback implements StringCallback {
	final BooleanPairCallback listener;
	final String userId;
	final SsApiClient client;
	
	KakaoRegisterCallback(SsApiClient client, final String userId, final BooleanPairCallback listener) {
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
				// A malformed body throws here before any field is assigned, so the client is left
				// as it was.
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
		// The stored Kakao user id is what lets registerKakao answer from preferences on the next
		// call.
		if (json != null) {
			client.putPreference("SSAPI_PUBLIC_KEY", client.publicKey);
			client.putPreference("SSAPI_PRIVATE_KEY", client.privateKey);
			client.putPreference("SSAPI_REALM", client.realm2);
			client.putPreference("SSAPI_PLAYER_INFO_NAME", client.playerInfoName);
			client.putPreference("SSAPI_KAKAO_USERID", this.userId);
			listener.onResult(true, isnew);
		} else {
			listener.onResult(false, false);
		}
	}
}
