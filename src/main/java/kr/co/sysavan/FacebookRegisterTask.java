/*
 * Carries the two flags of a registration result and, when run, passes them in the same order to
 * SSGameIServiceAPI.onPlayerRegisterToFacebook.
 */
package kr.co.sysavan;

class FacebookRegisterTask implements Runnable {
	final FacebookRegisterCallback callback;
	final boolean first;
	final boolean second;
	
	FacebookRegisterTask(final FacebookRegisterCallback callback, final boolean first, final boolean second) {
		this.callback = callback;
		this.first = first;
		this.second = second;
	}
	
	@Override
	public void run() {
		SSGameIServiceAPI.onPlayerRegisterToFacebook(first, second);
	}
}
