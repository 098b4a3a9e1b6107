/*
 * Receives a string result and passes it, wrapped in a ClearMetaTask, to
 * SSGameIServiceAPI.mQueueMessage.run.
 */
package kr.co.sysavan;

import kr.co.sysavan.sspatcher.StringResultCallback;

final class ClearMetaCallback implements StringResultCallback {
	@Override
	public void onResult(final boolean success, final String expectedKeyName) {
		SSGameIServiceAPI.mQueueMessage.run(new ClearMetaTask(this, success, expectedKeyName));
	}
}
