/*
 * On success, stores the JSON under the callback's key in SSGameIServiceAPI.mInfo via
 * setEncryptVal, then reports success and the JSON to onPlayerGetMetaByKey either way.
 */
package kr.co.sysavan;

class MetaKeyTask implements Runnable {
	final MetaKeyCallback callback;
	final boolean success;
	final String json;
	
	MetaKeyTask(final MetaKeyCallback callback, final boolean success, final String json) {
		this.callback = callback;
		this.success = success;
		this.json = json;
	}
	
	@Override
	public void run() {
		if (success) {
			SSGameIServiceAPI.setEncryptVal(callback.key, json, SSGameIServiceAPI.mInfo);
		}
		SSGameIServiceAPI.onPlayerGetMetaByKey(success, json.toString());
	}
}
