/*
 * A client for the game server's player registration, meta, counter, event and payment endpoints.
 * Each method that sends a request first checks Patcher.isNetworkConnected; when offline, it calls
 * the listener with failure at once. Otherwise it builds a URL or a parameter list from baseUrl
 * and hands it to an HttpRequestTask on the ExecutorHolder executor, together with a
 * StringCallback adapter that parses the reply and calls the caller's listener. Registration
 * stores the issued keys, player name and realm on this object and in one SharedPreferences file,
 * and later calls read privateKey, publicKey or realm2 from those fields. Call setApplication
 * first, because the preferences, the device id and the network check all take the application.
 */
package kr.co.sysavan.sspatcher;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class SsApiClient {
	/**
	 * Holds the shared instance, created on the first getInstance call. The constructor is public,
	 * so other instances can exist alongside it.
	 */
	private static SsApiClient	instance	= null;
	private static Handler handler = new Handler();
	private static String LOG_TAG = "ssapi";
	/**
	 * The single preference file that every get, put and remove call uses; all SSAPI_* keys live
	 * there.
	 */
	private static String PREFERENCE_NAME = "SSApiPreference";
	/**
	 * These key fields are package-visible so the registration callbacks can write them straight
	 * from the server reply. They start null and are filled by a register call, either from its
	 * cached path or from its callback.
	 */
	String publicKey = null;
	String privateKey = null;
	String playerInfoName = null;
	private String realm = null;
	/**
	 * The realm the server returned at registration; listEvents sends it. The realm argument of
	 * the register methods is only what the request asks for.
	 */
	String realm2 = null;
	private Application application = null;
	private String baseUrl = null;

	public SsApiClient() {
		// Every endpoint URL is built by prefixing this base.
		baseUrl = "https://api.sysavan.co.kr";
	}

	/**
	 * Creates the instance on first use. Later calls return the same object, with whatever keys
	 * and application it already holds.
	 */
	public static SsApiClient getInstance(){
		if (instance == null) {
			instance = new SsApiClient();
		}
		return instance;
	}
	
	/**
	 * Asks the server to apply one event for this player. The private key and the device's
	 * standard-time offset go in the query string, and EventApplyCallback turns the reply into a
	 * flag and an applied count.
	 */
	public void applyEvent(int eventId, IntResultCallback listener) {
		if ( !Patcher.isNetworkConnected(application) ) {
			listener.onResult(false, 0);
			return;
		}
		final String TIMEZONE = "%+d";
		TimeZone tz = TimeZone.getDefault();
		// Raw offset ignores daylight saving and is in seconds, e.g. UTC+9 gives 32400 and
		// tz_offset "+32400".
		int offset = tz.getRawOffset() / 1000;
		String tz_offset = String.format(TIMEZONE, offset);
		
		// Everything travels in the query string, so no parameter list is configured.
		final String url = String.format("%s/event/apply/?private_key=%s&event_id=%d&tz_offset=%s", 
				baseUrl, privateKey, eventId, tz_offset);
		
		HttpRequestTask task = new HttpRequestTask(this);
		task.configure(url, null, new EventApplyCallback(this, listener));
		task.execute(ExecutorHolder.getInstance(), new Long[] {});
	}
	
	/**
	 * Reads a string from the preference file. It returns def when no application has been set or
	 * no preferences object is available, so early calls behave as if nothing was stored.
	 */
	public String getPreference(String key, String def) {
		if (application != null) {
			SharedPreferences prefs = application.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
			if (prefs != null) {
				return prefs.getString(key, def);
			}
		}
		
		return def;
	}

	/**
	 * Deletes a key only when it is present, which skips an editor commit for absent keys. commit
	 * writes synchronously before it returns.
	 */
	public void removePreference(String key) {
		if (application != null) {
			SharedPreferences prefs = application.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
			if (prefs != null) {
				if (prefs.contains(key)) {
					SharedPreferences.Editor editor = prefs.edit();
					if (editor != null) {
						editor.remove(key);
						editor.commit();
					}
				}
			}
		}
	}


	/**
	 * Forgets the registered player both in memory and in preferences, so the next register call
	 * goes to the network. SSAPI_DEVICE_ID is left in place, so re-registration sends the same
	 * device id.
	 */
	public void clearCredentials() {
		publicKey = null;
		privateKey = null;
		playerInfoName = null;
		realm = null;
		realm2 = null;
		removePreference("SSAPI_PUBLIC_KEY");
		removePreference("SSAPI_PRIVATE_KEY");
		removePreference("SSAPI_REALM");
		removePreference("SSAPI_PLAYER_INFO_NAME");
		removePreference("SSAPI_KAKAO_USERID");
		removePreference("SSAPI_FACEBOOK_USERID");
	}


	/**
	 * Fetches a meta value through the Facebook-linked identity, which is named by user id and
	 * client id rather than by this client's keys. The result and tag come back through
	 * FacebookMetaCallback.
	 */
	public void getFacebookMeta(String user_id, String client_id, String get_key, String _tag, ObjectStringResultCallback listener) {
		if ( !Patcher.isNetworkConnected(application) ) {
			listener.onResult(false, null, _tag);
			return;
		}
		final String url;
		List<RequestParam> params;
		try {
			url = String.format("%s/player/connect/facebook/meta/", baseUrl);
			params = new ArrayList<RequestParam>();
			params.add(new RequestParam("key", get_key));
			params.add(new RequestParam("user_id", user_id));
			params.add(new RequestParam("client_id", client_id));
			// A null or blank tag is not sent, and the callback then falls back to the caller's
			// tag. For example, "  " is left out of the request but passed back unchanged.
			if (_tag != null && _tag.trim().length() > 0) {
				params.add(new RequestParam("_tag", _tag));
			}
		} catch (Exception e) {
			listener.onResult(false, null, _tag);
			return;
		}
	
		HttpRequestTask task = new HttpRequestTask(this);
		task.configure(url, params, new FacebookMetaCallback(this, listener, _tag));
		task.execute(ExecutorHolder.getInstance(), new Long[] {});
	}


	/**
	 * Sends the same request shape as getFacebookMeta to the Kakao meta endpoint, with
	 * KakaoMetaCallback handling the reply.
	 */
	public void getKakaoMeta(String user_id, String client_id, String get_key, String _tag, ObjectStringResultCallback listener) {
		if ( !Patcher.isNetworkConnected(application) ) {
			listener.onResult(false, null, _tag);
			return;
		}
		final String url;
		List<RequestParam> params;
		try {
			url = String.format("%s/player/connect/kakao/meta/", baseUrl);
			params = new ArrayList<RequestParam>();
			params.add(new RequestParam("key", get_key));
			params.add(new RequestParam("user_id", user_id));
			params.add(new RequestParam("client_id", client_id));
			if (_tag != null && _tag.trim().length() > 0) {
				params.add(new RequestParam("_tag", _tag));
			}
		} catch (Exception e) {
			listener.onResult(false, null, _tag);
			return;
		}
	
		HttpRequestTask task = new HttpRequestTask(this);
		task.configure(url, params, new KakaoMetaCallback(this, listener, _tag));
		task.execute(ExecutorHolder.getInstance(), new Long[] {});
	}

	/**
	 * Must be called before any request or preference access. Until then, preference reads return
	 * their defaults and writes are dropped.
	 */
	public void setApplication(Application application) {
		this.application = application;
	}


	/**
	 * Registers or reconnects a player through a Kakao login. If preferences already hold the key
	 * pair, the realm and a Kakao user id, those values are loaded into the fields and the
	 * listener gets (true, false) without a request. Otherwise, when online, the login data are
	 * sent and KakaoRegisterCallback stores the reply.
	 */
	public void registerKakao(String realm, String userId, String token,
			String clientId, String extras, final BooleanPairCallback listener) {

		String public_key = getPreference("SSAPI_PUBLIC_KEY", null);
		String private_key = getPreference("SSAPI_PRIVATE_KEY", null);
		String realm2 = getPreference("SSAPI_REALM", null);
		String kakao_userid = getPreference("SSAPI_KAKAO_USERID", null);
		// All four values are required. A player registered only by device or by Facebook lacks
		// SSAPI_KAKAO_USERID and so still goes to the network.
		if (public_key != null && private_key != null && realm2 != null && kakao_userid != null) {
			this.publicKey = public_key;
			this.privateKey = private_key;
			this.realm2 = realm2;
			this.playerInfoName = getPreference("SSAPI_PLAYER_INFO_NAME", null);
			
			DebugLog.logDebug(LOG_TAG, "Already registered. Call listener with local data, user_id=" + this.playerInfoName);
			// The second value is false because a cached player is never reported as new.
			listener.onResult(true, false);
			return;
		}
		
		if ( !Patcher.isNetworkConnected(application) ) {
			listener.onResult(false, false);
			return;
		}
		
		// The device id is generated once and then reused from preferences, and it survives
		// clearCredentials.
		String device_id = getPreference("SSAPI_DEVICE_ID", null);
		if (device_id == null) {
			device_id = UdidManager.getUdid(application.getApplicationContext());
			putPreference("SSAPI_DEVICE_ID", device_id);
		}
		
		String url = "";
		
		List<RequestParam> params = null;
		try {
			url = String.format("%s/player/connect/kakao/register/", baseUrl);
			params = new ArrayList<RequestParam>();
			params.add(new RequestParam("realm", realm));
			// clientId is sent as client_id and extras as sdkver.
			params.add(new RequestParam("user_id", userId)); 
			params.add(new RequestParam("access_token", token));
			params.add(new RequestParam("client_id", clientId)); 
			params.add(new RequestParam("sdkver", extras));
		} catch (Exception e) {
		}
		
		HttpRequestTask task = new HttpRequestTask(this);
		task.configure(url, params, new KakaoRegisterCallback(this, userId, listener));
		task.execute(ExecutorHolder.getInstance(), new Long[] {});
	}

	
	/**
	 * Writes a value under a key on the set_meta endpoint without a tag, an operator or a getkey.
	 * Only the reply's success flag reaches the listener.
	 */
	public void setMetaSimple(String key, String value, BoolCallback listener) {
		if ( !Patcher.isNetworkConnected(application) ) {
			listener.onResult(false);
			return;
		}
		final String url;
		List<RequestParam> params;
		try {
			url = String.format("%s/player/set_meta/", baseUrl);
			
			params = new ArrayList<RequestParam>();
			params.add(new RequestParam("value", value));
			// privateKey stays null until a register call or its cached path has run; RequestParam
			// accepts a null value.
			params.add(new RequestParam("private_key", privateKey));
			params.add(new RequestParam("key", key));
		} catch (Exception e) {
			listener.onResult(false);
			return;
		}
			
		HttpRequestTask task = new HttpRequestTask(this);
		task.configure(url, params, new SetMetaSimpleCallback(this, listener));
		task.execute(ExecutorHolder.getInstance(), new Long[] {});
	}
	
	
	
	/**
	 * Works like registerKakao for Facebook. The cached path needs a stored Facebook user id, and
	 * a fresh registration sends the realm, user id, access token and client id, with
	 * FacebookRegisterCallback persisting the result.
	 */
	public void registerFacebook(String realm, String userId, String token,
			String clientId, final BooleanPairCallback listener) {
		
		String public_key = getPreference("SSAPI_PUBLIC_KEY", null);
		String private_key = getPreference("SSAPI_PRIVATE_KEY", null);
		String realm2 = getPreference("SSAPI_REALM", null);
		String facebook_userid = getPreference("SSAPI_FACEBOOK_USERID", null);
		// A key pair left by a Kakao or device registration is reused only when a Facebook user id
		// is also stored.
		if (public_key != null && private_key != null && realm2 != null && facebook_userid != null) {
			this.publicKey = public_key;
			this.privateKey = private_key;
			this.realm2 = realm2;
			this.playerInfoName = getPreference("SSAPI_PLAYER_INFO_NAME", null);
			
			DebugLog.logDebug(LOG_TAG, "Already registered. Call listener with local data, user_id=" + this.playerInfoName);
			listener.onResult(true, false);
			return;
		}
		
		if ( !Patcher.isNetworkConnected(application) ) {
			DebugLog.logDebug(LOG_TAG, "network is not activated.");
			listener.onResult(false, false);
			return;
		}
		
		String device_id = getPreference("SSAPI_DEVICE_ID", null);
		if (device_id == null) {
			device_id = UdidManager.getUdid(application.getApplicationContext());
			putPreference("SSAPI_DEVICE_ID", device_id);
		}
		DebugLog.logDebug(LOG_TAG, String.format("device id = %s", device_id));
		
		String url = "";
		
		List<RequestParam> params = null;
		try {
			url = String.format("%s/player/connect/facebook/register/", baseUrl);
			params = new ArrayList<RequestParam>();
			params.add(new RequestParam("realm", realm));
			params.add(new RequestParam("user_id", userId)); 
			params.add(new RequestParam("access_token", token));
			params.add(new RequestParam("client_id", clientId)); 
		} catch (Exception e) {
		}
		
		HttpRequestTask task = new HttpRequestTask(this);
		task.configure(url, params, new FacebookRegisterCallback(this, userId, listener));
		task.execute(ExecutorHolder.getInstance(), new Long[] {});
	}


	/**
	 * Calls the counter endpoint with no parameters, with the name as the last path segment; for
	 * example, "login" targets /counter/login. CounterCallback returns the raw body together with
	 * the name.
	 */
	public void incrementCounter(String name, TaggedResultCallback listener) {
		if ( !Patcher.isNetworkConnected(application) ) {
			listener.onResult(false, name, null);
			return;
		}
		
		String url = String.format("%s/counter/%s", baseUrl, name);
		HttpRequestTask task = new HttpRequestTask(this);
		task.configure(url, null, new CounterCallback(this, listener, name));
		task.execute(ExecutorHolder.getInstance(), new Long[] {});
	}


	/**
	 * Registers an anonymous player tied to this device. Any stored key pair and realm satisfy the
	 * cached path, including ones left by a Kakao or Facebook registration, and that path answers
	 * (true, false) without a request.
	 */
	public void registerPlayer(String realm, final BooleanPairCallback listener) {
		String public_key = getPreference("SSAPI_PUBLIC_KEY", null);
		String private_key = getPreference("SSAPI_PRIVATE_KEY", null);
		String realm2 = getPreference("SSAPI_REALM", null);
		if (public_key != null && private_key != null && realm2 != null) {
			this.publicKey = public_key;
			this.privateKey = private_key;
			this.realm2 = realm2;
			this.playerInfoName = getPreference("SSAPI_PLAYER_INFO_NAME", null);
			
			DebugLog.logDebug(LOG_TAG, "Already registered. Call listener with local data, user_id=" + this.playerInfoName);
			listener.onResult(true, false);
			return;
		}
		
		if ( !Patcher.isNetworkConnected(application) ) {
			listener.onResult(false, false);
			return;
		}
		
		// UdidManager generates this id once and it is then persisted, so the server sees the same
		// device id across registrations.
		String device_id = getPreference("SSAPI_DEVICE_ID", null);
		if (device_id == null) {
			device_id = UdidManager.getUdid(application.getApplicationContext());
			putPreference("SSAPI_DEVICE_ID", device_id);
		}
		
		String url = "";
		
		List<RequestParam> params = null;
		try {
			url = String.format("%s/player/register/", baseUrl);
			params = new ArrayList<RequestParam>();
			params.add(new RequestParam("realm", realm));
			params.add(new RequestParam("device_id", device_id));
		} catch (Exception e) {
		}
		
		HttpRequestTask task = new HttpRequestTask(this);
		task.configure(url, params, new PlayerRegisterCallback(this, listener));
		task.execute(ExecutorHolder.getInstance(), new Long[] {});
	}

	
	
	/**
	 * Removes a player meta key using the private key. ClearMetaCallback reports only whether a
	 * reply arrived, together with the caller's tag.
	 */
	public void clearMeta(String key, String _tag, final StringResultCallback listener) {
		if ( !Patcher.isNetworkConnected(application) ) {
			listener.onResult(false, _tag);
			return;
		}
		List<RequestParam> params = new ArrayList<RequestParam>();
		params.add(new RequestParam("private_key", privateKey));
		params.add(new RequestParam("key", key));
		if (_tag != null && _tag.trim().length() > 0) {
			params.add(new RequestParam("_tag", _tag));
		}

		final String url = String.format("%s/player/clear_meta/", baseUrl);
		
		HttpRequestTask task = new HttpRequestTask(this);
		task.configure(url, params, new ClearMetaCallback(this, listener, _tag));
		task.execute(ExecutorHolder.getInstance(), new Long[] {});
	}

	
	
	
	/**
	 * Reports a Kakao purchase with the user id, the client id and the given payment fields.
	 * PaymentCallback reduces the reply to its success flag.
	 */
	public void requestKakaoPayment(String user_id, String client_id,
			String productCode, String orderId, String amount, String currency, 
			String ssProductCode, BoolCallback listener) {
		if ( !Patcher.isNetworkConnected(application) ) {
			listener.onResult(false);
			return;
		}
		String url = "";
		
		List<RequestParam> params = null;
		try {
			url = String.format("%s/player/connect/kakao/payment/", baseUrl);
			params = new ArrayList<RequestParam>();
			params.add(new RequestParam("user_id", user_id));
			params.add(new RequestParam("client_id", client_id));
			
			params.add(new RequestParam("platform", productCode));
			params.add(new RequestParam("os", orderId));
			params.add(new RequestParam("price", amount));
			params.add(new RequestParam("currency", currency));
			params.add(new RequestParam("country_iso", ssProductCode));
		} catch (Exception e) {
			listener.onResult(false);
			return;
		}
		
		HttpRequestTask task = new HttpRequestTask(this);
		task.configure(url, params, new PaymentCallback(this, listener));
		task.execute(ExecutorHolder.getInstance(), new Long[] {});
	}


	/**
	 * Writes a value under a key, optionally with an operator, and asks the server to return the
	 * stored object for getkey. SetMetaCallback then pulls that object out of the reply.
	 */
	public void setMeta(String key, String value, String _tag, String get_key, String operator, ObjectStringResultListener listener) {
		if ( !Patcher.isNetworkConnected(application) ) {
			listener.onResult(false, null, _tag);
			return;
		}
		final String url;
		List<RequestParam> params;
		try {
			url = String.format("%s/player/set_meta/", baseUrl);
			
			params = new ArrayList<RequestParam>();
			params.add(new RequestParam("value", value));
			params.add(new RequestParam("private_key", privateKey));
			params.add(new RequestParam("key", key));
			if (_tag != null && _tag.trim().length() > 0) {
				params.add(new RequestParam("_tag", _tag));
			}
			// getkey falls back to key. For example, setMeta("gold", "10", null, null, null, l)
			// sends getkey=gold, and the callback then reads the reply's gold object.
			if (get_key == null || get_key.trim().length() <= 0) {
				get_key = key;
			}
			if (operator != null && operator.trim().length() > 0) {
				params.add(new RequestParam("operator", operator));
			}
			params.add(new RequestParam("getkey", get_key));
		} catch (Exception e) {
			listener.onResult(false, null, _tag);
			return;
		}
			
		HttpRequestTask task = new HttpRequestTask(this);
		// The callback gets the resolved get_key rather than the raw argument, so it reads the
		// same field the server was asked for.
		task.configure(url, params, new SetMetaCallback(this, get_key, listener, _tag));
		task.execute(ExecutorHolder.getInstance(), new Long[] {});
	}


	/**
	 * Reads a meta value by public key, with serial as the key in the query string. The body comes
	 * back unparsed through GetMetaCallback.
	 */
	public void getMeta(String serial, ObjectResultListener listener) {
		if ( !Patcher.isNetworkConnected(application) ) {
			listener.onResult(false, null);
			return;
		}
		
		String url = String.format("%s/player/get_meta?public_key=%s&key=%s", baseUrl, this.publicKey, serial);
		HttpRequestTask task = new HttpRequestTask(this);
		task.configure(url, null, new GetMetaCallback(this, listener));
		task.execute(ExecutorHolder.getInstance(), new Long[] {});
	}

	/**
	 * Stores a string and commits it synchronously. It does nothing until setApplication has run.
	 */
	public void putPreference(String key, String value) {
		if (application != null) {
			SharedPreferences prefs = application.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
			if (prefs != null) {
				SharedPreferences.Editor editor = prefs.edit();
				if (editor != null) {
					editor.putString(key, value);
					editor.commit();
				}
			}
		}
	}

	/**
	 * Lists events for this player's public key and stored realm, with all sent as "true" or
	 * "false". EventListCallback then drops events that were already applied and may not be
	 * repeated.
	 */
	public void listEvents(boolean all, ObjectResultCallback listener) {
		if ( !Patcher.isNetworkConnected(application) ) {
			listener.onResult(false, null);
			return;
		}
		
		final String TIMEZONE = "%+d";
		TimeZone tz = TimeZone.getDefault();
		// Uses the same standard-time offset as applyEvent. UTC-5 gives -18000, and %+d also keeps
		// an explicit sign for positive zones.
		int offset = tz.getRawOffset() / 1000;
		String tz_offset = String.format(TIMEZONE, offset);
		
		final String url = String.format("%s/event/?public_key=%s&realm=%s&tz_offset=%s&all=%s", baseUrl, publicKey, realm2, tz_offset, String.valueOf(all));
		HttpRequestTask task = new HttpRequestTask(this);
		task.configure(url, null, new EventListCallback(this, listener));
		task.execute(ExecutorHolder.getInstance(), new Long[] {});
	}


	/**
	 * Sends a value to a named counter. The value goes out as a decimal string, _tag travels as
	 * the title parameter, and the password is added only when non-null; unlike the meta calls,
	 * blank strings are still sent.
	 */
	public void sendCounter(String name, int value, String _tag, String password, TaggedResultListener listener) {
		if ( !Patcher.isNetworkConnected(application) ) {
			listener.onResult(false, name, null);
			return;
		}
		
		String url = String.format("%s/counter/%s", baseUrl, name);
		List<RequestParam> params = new ArrayList<RequestParam>();
		params.add(new RequestParam("value", String.format("%d", value)));
		if (_tag != null) {
			params.add(new RequestParam("title", _tag));
		}
		if (password != null) {
			params.add(new RequestParam("password", password));
		}
		HttpRequestTask task = new HttpRequestTask(this);
		task.configure(url, params, new CounterValueCallback(this, listener, name));
		task.execute(ExecutorHolder.getInstance(), new Long[] {});
	}


	/**
	 * Returns the in-memory key. If no register call has filled it on this instance, for example
	 * right after start-up, it falls back to preferences.
	 */
	public String getPrivateKey() {
		if (privateKey == null) {
			return getPreference("SSAPI_PRIVATE_KEY", null);
		} else {
			return privateKey;
		}
	}


	/**
	 * Uses the same fallback as getPrivateKey, for the player name the server returned at
	 * registration.
	 */
	public String getPlayerInfoName() {
		if (playerInfoName == null) {
			return getPreference("SSAPI_PLAYER_INFO_NAME", null);
		} else {
			return playerInfoName;
		}
	}
}
