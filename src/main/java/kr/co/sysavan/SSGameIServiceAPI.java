/*
 * Wraps the SsApiClient singleton for native code: player registration, metadata get and set,
 * Facebook and Kakao linking, payments, counters and events. Each remote call builds a new
 * callback object that carries its own context (key, player id, token or event id) and passes it
 * to the client. A separate local cache, mInfo, stores values encrypted with Crypto under a
 * class-wide seed and decrypts them on read. setActivity must run first because it hands the
 * Application to the client, and results are delivered through the native on* methods and
 * mQueueMessage.
 */
package kr.co.sysavan;

import android.app.Activity;

import java.util.Hashtable;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;
import kr.co.sysavan.common.AppContext;

public class SSGameIServiceAPI {

	private static Activity mAct = null;
	

	// ---- QUEUE Message를 실행시킬 queue 처리 interface ----------
	public interface SSGameIServiceAPIQueueMessage extends CommonGLQueueMessage {
	}

	static CommonGLQueueMessage mQueueMessage = null;
	
	/**
	 * Seed used by setEncryptVal and getDecryptVal; both must use the same one, or cached values
	 * will not decrypt.
	 */
	private static String mDefaultSeed = "PLACEHOLDER_SEED";
	/**
	 * Local cache of encrypted values, read by playerGetLocalMetaByKey and emptied by
	 * clearLocalMeta.
	 */
	static Hashtable mInfo = new Hashtable();
	static Hashtable mKakaoInfo = new Hashtable();
	
	public static void setActivity( Activity _act )
	{
		mAct = _act;
		// Throws if _act is null, because getApplication is called on it at once.
		kr.co.sysavan.sspatcher.SsApiClient.getInstance().setApplication(mAct.getApplication());
	}

	public static void setQueueMessage(CommonGLQueueMessage queueMessage) {

		mQueueMessage = queueMessage;
	}

	
	//---- 이후 Java function을 Native가 받아서 처리할 수 있게 JNI function을 정의하도록 한다.
	// Native에서 이 함수가 구현되어 있어야 한다.
	public static native void onPlayerRegisterToRealm( boolean status, boolean ret );
	public static native void onPlayerClearMetaByKey(  boolean status, String localkey );
	public static native void onPlayerGetMetaByKey( boolean status, String localkey );
	public static native void onPlayerGetMetaByFacebookId( boolean status, String localkey, String accesstoken );
	public static native void onPlayerGetMetaByKakaoId( boolean status, String localkey, String accesstoken );
	public static native void onPlayerRegisterToFacebook( boolean status, boolean result );
	public static native void onPlayerRegisterToKakao( boolean status, boolean result );
	public static native void onPlayerSetMetaByKey( boolean status );
	public static native void onPlayerSetMetaExtensionByKey( boolean status, String localkey, String accesstoken );
	public static native void onSendPaymentToKakao( boolean status );
	public static native void onCounter( boolean status, String key, int count );
	public static native void onEventList( boolean status, String json );
	public static native void onEventApply( boolean status, int event_id, int count );
	
	/**
	 * Counts as logged in when the client holds a private key that AppContext.isBlank rejects as
	 * blank.
	 */
	public static boolean isLoggedIn()
    {
        String existingPrivateKey = kr.co.sysavan.sspatcher.SsApiClient.getInstance().getPrivateKey();
        return !AppContext.isBlank(existingPrivateKey);
    }


	public static void playerRegisterToRealm( String publickey )
	{
		RealmRegisterCallback cb = new RealmRegisterCallback();
		kr.co.sysavan.sspatcher.SsApiClient.getInstance().registerPlayer(publickey, cb);
	}
	
	public static void playerClearMetaByKey( String publickey, String localkey )
	{
		ClearMetaCallback cb = new ClearMetaCallback();
		kr.co.sysavan.sspatcher.SsApiClient.getInstance().clearMeta(publickey, localkey, cb);
		
	}

	/**
	 * Only the local cache is cleared; nothing is sent to the server.
	 */
	public static void clearLocalMeta()
	{
		mInfo.clear();
	}
	
	/**
	 * If encryption throws, the exception is printed and the key is still stored, holding "", so a
	 * later read returns "" rather than failing.
	 */
	public static void setEncryptVal( final String key, final String val, Hashtable set )
	{
		String en_val = "";
		try 
		{
			en_val = Crypto.encrypt( mDefaultSeed, val );
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		set.put( key, en_val );
	}
	
	/**
	 * Returns "" when the key is absent or decryption throws, so callers cannot tell a missing
	 * value from a stored empty one.
	 */
	public static String getDecryptVal( final String key, Hashtable set )
	{
		String val = "";
		String enString = "";
		Object obj = set.get(key);
		
		if( obj != null )
		{
			enString = obj.toString();
		
			try 
			{
				val = Crypto.decrypt( mDefaultSeed, enString );	
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		return val;
	}
	
	public static String playerGetLocalMetaByKey( final String key )
	{
		String val = getDecryptVal( key, mInfo );
		return val;
	}
	
	public static void playerGetMetaByKey( final String key )
	{
		// The callback keeps the key, so the reply can be matched to the request.
		MetaKeyCallback cb = new MetaKeyCallback( key );
		kr.co.sysavan.sspatcher.SsApiClient.getInstance().getMeta(key, cb);
		
	}
	
	public static void playerGetMetaByFacebookId( final String game_uuid, final String app_id, final String playerID, final String key )
	{
		// The player id goes into the callback as well as the request, so the result can be tied
		// back to that player.
		FacebookMetaCallback cb = new FacebookMetaCallback(playerID);
		kr.co.sysavan.sspatcher.SsApiClient.getInstance().getFacebookMeta(game_uuid, app_id, playerID, key, cb);
		
	}
	
	public static void playerGetMetaByKakaoId( final String game_uuid, final String app_id, final String playerID, final String key )
	{
		KakaoMetaCallback cb = new KakaoMetaCallback(playerID);
		kr.co.sysavan.sspatcher.SsApiClient.getInstance().getKakaoMeta(game_uuid, app_id, playerID, key, cb);
		
	}
	
	public static void sendPaymentToKakao( 
			final String game_uuid, 
			final String app_id, 
			final String key, 
			final String playerid, 
			final String message, 
			final String url, 
			final String price
			)
	{
		PaymentCallback cb = new PaymentCallback();
		kr.co.sysavan.sspatcher.SsApiClient.getInstance().requestKakaoPayment(game_uuid, app_id, key, playerid, message, url, price, cb);
	}
	
	public static void playerRegisterToFacebook( 
			final String game_uuid, 
			final String app_id, 	
			final String token,
			final String key 
			)
	{
		FacebookRegisterCallback cb = new FacebookRegisterCallback();
		kr.co.sysavan.sspatcher.SsApiClient.getInstance().registerFacebook(game_uuid, app_id, token, key, cb);
	}
	
	public static void playerRegisterToKakao( 
			final String game_uuid, 
			final String app_id, 	
			final String token,
			final String key ,
			final String playerid
			)
	{
		KakaoRegisterCallback cb = new KakaoRegisterCallback();
		kr.co.sysavan.sspatcher.SsApiClient.getInstance().registerKakao(game_uuid, app_id, token, key, playerid, cb);
	}
	
	public static void playerSetMetaByKey( final String key, final String value )
	{
		SetMetaCallback cb = new SetMetaCallback();
		kr.co.sysavan.sspatcher.SsApiClient.getInstance().setMetaSimple(key, value, cb);	
	}
	
	public static void playerSetMetaExtensionByKey( 
			final String game_uuid, 
			final String app_id, 	
			final String token,
			final String key, 
			final String value
			)
	{
		// The token is kept in the callback for use when the reply arrives.
		ExtensionMetaCallback cb = new ExtensionMetaCallback(token);
		kr.co.sysavan.sspatcher.SsApiClient.getInstance().setMeta(game_uuid, app_id, token, key, value, cb);	
	}    

	public static void playerLogout()
	{
		kr.co.sysavan.sspatcher.SsApiClient.getInstance().clearCredentials();
	}
	
	/**
	 * A null name from the client becomes "", so native code always gets a string.
	 */
	public static String getPlayerName()
	{
		String val = kr.co.sysavan.sspatcher.SsApiClient.getInstance().getPlayerInfoName();
		if( val == null )
			val = "";
		return val;
	}
	
	/**
	 * The two branches use different client calls and callback types: add sends a count of 1
	 * through sendCounter, while the other path calls incrementCounter.
	 */
	public static void counter( final String key, boolean add )
	{
		if( add )
		{
			// 카운팅 올리는 메소드
			CounterCallback cb = new CounterCallback();
			kr.co.sysavan.sspatcher.SsApiClient.getInstance().sendCounter(key, 1, null, null, cb);
		}
		else
		{
			// 카운팅 아이디얻는 메소드
			CounterListener cb = new CounterListener();
			kr.co.sysavan.sspatcher.SsApiClient.getInstance().incrementCounter(key, cb);
		}
	}
	
	public static void eventList( boolean active )
	{
		EventListCallback cb = new EventListCallback();
		kr.co.sysavan.sspatcher.SsApiClient.getInstance().listEvents(active, cb);
	}
	
	public static void eventApply( final int id )
	{
		EventApplyCallback cb = new EventApplyCallback(id);
		kr.co.sysavan.sspatcher.SsApiClient.getInstance().applyEvent(id, cb);
	}
	
	/**
	 * A null value becomes "{}", so the task always gets JSON text. mQueueMessage must be set, or
	 * this throws.
	 */
	static void processCounter( boolean status, final String key, Object val )
	{
		String json = "{}";
		if( val != null )
			json = val.toString();
		
		mQueueMessage.run(new CounterTask( status, json, key ));
	}
	
}
