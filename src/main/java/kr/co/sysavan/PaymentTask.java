/*
 * Passes the queued payment success flag to SSGameIServiceAPI.onSendPaymentToKakao when run.
 */
package kr.co.sysavan;

class PaymentTask implements Runnable {
	final PaymentCallback callback;
	final boolean success;
	
	PaymentTask(final PaymentCallback callback, final boolean success) {
		this.callback = callback;
		this.success = success;
	}
	
	@Override
	public void run() {
		SSGameIServiceAPI.onSendPaymentToKakao(success);
	}
}
