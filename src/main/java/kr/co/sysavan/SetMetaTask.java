/*
 * Passes the queued set-meta success flag to SSGameIServiceAPI.onPlayerSetMetaByKey when run.
 */
package kr.co.sysavan;

class SetMetaTask implements Runnable {
	final SetMetaCallback callback;
	final boolean success;
	
	SetMetaTask(final SetMetaCallback callback, final boolean success) {
		this.callback = callback;
		this.success = success;
	}
	
	@Override
	public void run() {
		SSGameIServiceAPI.onPlayerSetMetaByKey(success);
	}
}
