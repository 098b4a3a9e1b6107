/*
 * Keeps the key given at construction for the task to use; each result object becomes JSON text,
 * "{}" for null, and is queued with its tag as an ExtensionMetaTask.
 */
package kr.co.sysavan;

import kr.co.sysavan.sspatcher.ObjectStringResultListener;

final class ExtensionMetaCallback implements ObjectStringResultListener {
	final String key;
	
	ExtensionMetaCallback(final String key) {
		this.key = key;
	}
	@Override
	public void onResult(final boolean success, final Object object, final String tag) {
		final String metaString = (object == null ? "{}" : object.toString());
		SSGameIServiceAPI.mQueueMessage.run(new ExtensionMetaTask(this, success, metaString, tag));
	}
}
