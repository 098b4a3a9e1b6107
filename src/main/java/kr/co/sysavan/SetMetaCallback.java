/*
 * Queues each set-meta success flag as a SetMetaTask on SSGameIServiceAPI.mQueueMessage.
 */
package kr.co.sysavan;

import kr.co.sysavan.sspatcher.BoolCallback;

final class SetMetaCallback implements BoolCallback {
	@Override
	public void onResult(final boolean success) {
		SSGameIServiceAPI.mQueueMessage.run(new SetMetaTask(this, success));
	}
}
