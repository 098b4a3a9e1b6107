/*
 * Keeps the access token for the task to store under; each result object is turned into JSON text,
 * "{}" when null, and queued with its key as a KakaoMetaTask.
 */
package kr.co.sysavan;

import kr.co.sysavan.sspatcher.ObjectStringResultCallback;

final class KakaoMetaCallback implements ObjectStringResultCallback {
	final String accessToken;
	
	KakaoMetaCallback(final String accessToken) {
		this.accessToken = accessToken;
	}
	@Override
	public void onResult(final boolean success, final Object object, final String key) {
		final String metaString;
		if (object == null) {
			metaString = "{}";
		} else {
			metaString = object.toString();
		}
		SSGameIServiceAPI.mQueueMessage.run(new KakaoMetaTask(this, success, metaString, key));
	}
}
