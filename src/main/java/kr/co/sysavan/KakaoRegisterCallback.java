/*
 * Queues each two-flag registration result unchanged as a KakaoRegisterTask on
 * SSGameIServiceAPI.mQueueMessage.
 */
package kr.co.sysavan;

import kr.co.sysavan.sspatcher.BooleanPairCallback;

final class KakaoRegisterCallback implements BooleanPairCallback {
	@Override
	public void onResult(final boolean first, final boolean second) {
		SSGameIServiceAPI.mQueueMessage.run(new KakaoRegisterTask(this, first, second));
	}
}
