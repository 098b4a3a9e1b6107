/*
 * Applies an extension-meta result: on success it first stores the JSON under the callback's key
 * in SSGameIServiceAPI.mInfo via setEncryptVal, then reports success, JSON and tag whether or not
 * it succeeded.
 */
package kr.co.sysavan;

class ExtensionMetaTask implements Runnable {
	final ExtensionMetaCallback callback;
	final boolean success;
	final String json;
	final String tag;
	
	ExtensionMetaTask(final ExtensionMetaCallback callback, final boolean success, final String json, final String tag) {
		this.callback = callback;
		this.success = success;
		this.json = json;
		this.tag = tag;
	}
	
	@Override
	public void run() {
		if (success) {
			SSGameIServiceAPI.setEncryptVal(callback.key, json, SSGameIServiceAPI.mInfo);
		}
		SSGameIServiceAPI.onPlayerSetMetaExtensionByKey(success, json, tag);
	}
}
