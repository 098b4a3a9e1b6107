/*
 * Carries the two flags of a registration result and, when run, passes them in the same order to
 * SSGameIServiceAPI.onPlayerRegisterToRealm.
 */
package kr.co.sysavan;

class RealmRegisterTask implements Runnable {
	final RealmRegisterCallback callback;
	final boolean first;
	final boolean second;
	
	RealmRegisterTask(final RealmRegisterCallback callback, final boolean first, final boolean second) {
		this.callback = callback;
		this.first = first;
		this.second = second;
	}
	
	@Override
	public void run() {
		SSGameIServiceAPI.onPlayerRegisterToRealm(first, second);
	}
}
