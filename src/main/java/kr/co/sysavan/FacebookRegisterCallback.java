/*
 * Queues each two-flag registration result unchanged as a FacebookRegisterTask on
 * SSGameIServiceAPI.mQueueMessage.
 */
package kr.co.sysavan;

import kr.co.sysavan.sspatcher.BooleanPairCallback;

final class FacebookRegisterCallback implements BooleanPairCallback {
	@Override
	public void onResult(final boolean first, final boolean second) {
		SSGameIServiceAPI.mQueueMessage.run(new FacebookRegisterTask(this, first, second));
	}
}
