/*
 * Holds one clear-meta result, a success flag and key, and when run reports both to
 * SSGameIServiceAPI.onPlayerClearMetaByKey.
 */
package kr.co.sysavan;

class ClearMetaTask implements Runnable {
	final ClearMetaCallback callback;
	final boolean success;
	final String key;
	
	ClearMetaTask(final ClearMetaCallback callback, final boolean success, final String key) {
		this.callback = callback;
		this.success = success;
		this.key = key;
	}
	
	@Override
	public void run() {
		SSGameIServiceAPI.onPlayerClearMetaByKey(success, key);
	}
}
