/*
 * On success, stores the JSON under the callback's access token in SSGameIServiceAPI.mKakaoInfo
 * via setEncryptVal, then reports success, JSON and tag to onPlayerGetMetaByKakaoId either way.
 */
package kr.co.sysavan;

class KakaoMetaTask implements Runnable {
	final KakaoMetaCallback callback;
	final boolean success;
	final String json;
	final String tag;
	
	KakaoMetaTask(final KakaoMetaCallback callback, final boolean success, final String json, final String tag) {
		this.callback = callback;
		this.success = success;
		this.json = json;
		this.tag = tag;
	}
	
	@Override
	public void run() {
		if (success) {
			SSGameIServiceAPI.setEncryptVal(callback.accessToken, json, SSGameIServiceAPI.mKakaoInfo);
		}
		SSGameIServiceAPI.onPlayerGetMetaByKakaoId(success, json, tag);
	}
}
