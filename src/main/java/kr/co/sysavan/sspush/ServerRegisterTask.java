/*
 * Sends the device's push registration to the push server as a form POST and reports the outcome
 * to a ServerResultListener. sendRegistration reads the stored token and app identity, builds the
 * form fields with buildRegisterParams, and posts the task to the shared handler with a 100 ms
 * delay. A newer call cancels one that is still waiting, so a burst collapses into its last
 * request. When run, the task encodes every map entry as a form field, executes the call
 * synchronously on its background thread and passes success or failure to the callback.
 */
package kr.co.sysavan.sspush;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Set;

import kr.co.sysavan.sspatcher.AsyncTaskBase;
import kr.co.sysavan.sspatcher.DebugLog;

class ServerRegisterTask extends AsyncTaskBase {
    static final String TAG = PushSettings.TAG;
    
    /**
     * Holds the last posted runnable and is shared by all instances. It is read and replaced only
     * inside the synchronized sendRegistration, so removeCallbacks always targets the current one.
     */
    private static Runnable pendingTask = null;
    
	private HashMap params = null;
	private String url = "";
	private ServerResultListener callback = null;
	
	
	static HashMap buildRegisterParams(Context context, String method, String devicetoken) {
        HashMap params = new HashMap();
        params.put("task", "register");
        params.put("method", method);
        params.put("deviceuid", PrefStore.getString(context, "device_uid"));
        
        String s = PrefStore.getString(context, "appid_old_cmsid");
        // A stored legacy CMS id replaces the app name in the appname field.
        params.put("appname", TextUtils.isEmpty(s) ? PrefStore.getString(context, "app_name") : s);
        
        params.put("devicetoken", devicetoken);
        params.put("appversion", PrefStore.getString(context, "app_version"));
        params.put("devicename", PrefStore.getString(context, "device_name"));
        params.put("devicemodel", PrefStore.getString(context, "device_model"));
        params.put("deviceversion", PrefStore.getString(context, "device_version"));
        params.put("language", PrefStore.getString(context, "langugage"));
        params.put("timezone", PrefStore.getString(context, "timezone"));
        params.put("country", PrefStore.getString(context, "country"));
        
        params.put("pushbadge", "enabled");
        params.put("pushalert", "enabled");
        params.put("pushsound", "enabled");
        
        s = PrefStore.getString(context, "ssapi_playerkey");
        if(!TextUtils.isEmpty(s)) params.put("playerkey", s);
        
        // A user with push disabled is still registered, with status uninstalled.
        params.put("status", PushSettings.isPushEnabled(context) ? "active" : "uninstalled");
        
        Set<String> topics = PushSettings.getTopics(context);
        // Topics are sent comma-joined, and the field is left out when the set is empty.
        if(!topics.isEmpty()) {
	        params.put("topics", TextUtils.join(",", topics));
        }
        
        return params;
	}
	
	
	public static synchronized void sendRegistration(Context context, String method, String prefKey) {
		String deviceToken = PrefStore.getString(context, prefKey);
		String oldCmsId = PrefStore.getString(context, "appid_old_cmsid");
		// Without a legacy CMS id the app name is sent, as buildRegisterParams does.
		if(TextUtils.isEmpty(oldCmsId)) oldCmsId = PrefStore.getString(context, "app_name");
		
		if(!TextUtils.isEmpty(deviceToken) && !TextUtils.isEmpty(oldCmsId)) {
			HashMap params = buildRegisterParams(context, method, deviceToken);
			ServerRegisterTask task = new ServerRegisterTask();
	        task.setup("http://push.vendor.example/c2dm.php", params, new RegisterCallback(context, prefKey));
	        
	        // Removing the earlier pending runnable first means calls within 100 ms of each other
	        // send one request with the newest parameters; three calls 30 ms apart post only the
	        // third.
	        PushSettings.handler.removeCallbacks(pendingTask);
	        pendingTask = new RegisterRunnable(task);
	        PushSettings.handler.postDelayed(pendingTask, 100L);
		} else {
			// 파라미터에 오류가 있을 경우 에러처리
			DebugLog.logError(TAG, "sendToSSPushServer : deviceToken or appid is empty");
		}
	}
	

	protected Long requestInBackground(Long... params_x) {
		// Without setup, params is null, and the task does nothing, not even calling back.
		if(params != null) {
			try {
    			FormEncodingBuilder fb = new FormEncodingBuilder();
	            for(Object key : params.keySet()) {
	            	fb.add((String) key, (String) params.get(key));
	            }
	            
	            OkHttpClient client = new OkHttpClient();
	            Request.Builder request = new Request.Builder().url(url);
	        	request.post(fb.build());
	        	Response response = client.newCall(request.build()).execute();
	        	
	        	// Any non-2xx status counts as failure, but the response is still passed so the
	        	// callback can log its code.
	        	callback.onResult(response.isSuccessful(), response);
			} catch(Exception e) {
				DebugLog.logError(TAG, "", e);
				try {
					// After an exception, the callback gets a null response, and any error it
					// throws here is ignored.
					callback.onResult(false, null);
				} catch (Exception ex) { }
			}
		}
    	return null;
	}


	public void setup(String url, HashMap params, ServerResultListener callback) {
		this.params = params;
		this.url = url;
		this.callback = callback;
	}


	@Override
	protected Object doInBackground(Object[] params_x) {
		return requestInBackground((Long[]) params_x);
	}
}
