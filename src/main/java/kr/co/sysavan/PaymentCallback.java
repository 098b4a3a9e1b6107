/*
 * Queues each payment result flag as a PaymentTask on SSGameIServiceAPI.mQueueMessage.
 */
package kr.co.sysavan;

import kr.co.sysavan.sspatcher.BoolCallback;

	final class PaymentCallback implements BoolCallback {
	@Override
	public void onResult(final boolean success) {
		SSGameIServiceAPI.mQueueMessage.run(new PaymentTask(this, success));
	}
}
