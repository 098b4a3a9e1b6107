package kr.co.sysavan.sspush;

import android.content.Context;

import com.squareup.okhttp.Response;

import kr.co.sysavan.sspatcher.DebugLog;

/**
 * Runs on the worker thread that made the request. It clears dirty only on a successful response.
 */
final class RegisterCallback implements ServerResultListener {
	final Context context;
	final String deviceToken;

	RegisterCallback(Context context, String deviceToken) {
		this.context = context;
		this.deviceToken = deviceToken;
	}

	@Override
	public void onResult(boolean ok, Response response) {
		if(ok) {
			// 에러가 없었을 경우 dirty 플레그 해제
			DebugLog.logError(ServerRegisterTask.TAG, "sendToSSPushServer request success");
			PrefStore.putBoolean(context, "dirty", false);
			
			// 푸시 수신을 거부한 유저일 경우 이미 푸시서버에 전달이 되었기 때문에 로컬에서도 기기토큰값을 공백처리
			if(!PushSettings.isPushEnabled(context)) {
            	// deviceToken holds the preference key passed by sendRegistration, so this blanks
            	// the value stored under that key.
            	PrefStore.putString(context, deviceToken, "");
			} 
		} else if(response != null) {
			// A transport failure arrives with a null response and is not logged here.
			DebugLog.logError(ServerRegisterTask.TAG, "sendToSSPushServer request error: errorCode = " + response.code());
		}
	}
}
