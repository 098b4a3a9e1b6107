/*
 * Keeps the access token for the task to store under; each result object becomes JSON text, with
 * null mapped to "{}", and is queued with its key as a FacebookMetaTask.
 */
package kr.co.sysavan;

import kr.co.sysavan.sspatcher.ObjectStringResultCallback;

final class FacebookMetaCallback implements ObjectStringResultCallback {
	final String accessToken;
	
	FacebookMetaCallback(final String accessToken) {
		this.accessToken = accessToken;
	}
	@Override
	public void onResult(final boolean success, final Object object, final String key) {
		final String metaString = (object == null ? "{}" : object.toString());
		SSGameIServiceAPI.mQueueMessage.run(new FacebookMetaTask(this, success, metaString, key));
	}
}
