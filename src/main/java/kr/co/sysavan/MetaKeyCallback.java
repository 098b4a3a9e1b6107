/*
 * Keeps the key for the task to store under; each result object becomes JSON text, "{}" for null,
 * and is queued as a MetaKeyTask.
 */
package kr.co.sysavan;

import kr.co.sysavan.sspatcher.ObjectResultListener;

final class MetaKeyCallback implements ObjectResultListener {
	final String key;
	
	MetaKeyCallback(final String key) {
		this.key = key;
	}
	@Override
	public void onResult(final boolean success, final Object object) {
		final String metaString = (object == null ? "{}" : object.toString());
		SSGameIServiceAPI.mQueueMessage.run(new MetaKeyTask(this, success, metaString));
	}
}
