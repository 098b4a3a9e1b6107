/*
 * Carries the two flags of a registration result and, when run, passes them in the same order to
 * SSGameIServiceAPI.onPlayerRegisterToKakao.
 */
package kr.co.sysavan;

class KakaoRegisterTask implements Runnable {
	final KakaoRegisterCallback callback;
	final boolean first;
	final boolean second;
	
	KakaoRegisterTask(final KakaoRegisterCallback callback, final boolean first, final boolean second) {
		this.callback = callback;
		this.first = first;
		this.second = second;
	}
	
	@Override
	public void run() {
		SSGameIServiceAPI.onPlayerRegisterToKakao(first, second);
	}
}
