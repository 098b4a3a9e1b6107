/*
 * Queues each two-flag registration result unchanged as a RealmRegisterTask on
 * SSGameIServiceAPI.mQueueMessage.
 */
package kr.co.sysavan;

import kr.co.sysavan.sspatcher.BooleanPairCallback;

final class RealmRegisterCallback implements BooleanPairCallback {
	@Override
	public void onResult(final boolean first, final boolean second) {
		SSGameIServiceAPI.mQueueMessage.run(new RealmRegisterTask(this, first, second));
	}
}
