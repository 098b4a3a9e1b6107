/*
 * Same direct forwarding as CounterCallback, but for TaggedResultCallback: results go to
 * SSGameIServiceAPI.processCounter.
 */
package kr.co.sysavan;

import kr.co.sysavan.sspatcher.TaggedResultCallback;

final class CounterListener implements TaggedResultCallback {
	@Override
	public void onResult(final boolean success, final String key, final Object object) {
		SSGameIServiceAPI.processCounter(success, key, object);
	}
}
