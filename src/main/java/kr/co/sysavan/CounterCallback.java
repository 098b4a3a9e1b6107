/*
 * Forwards each tagged result directly to SSGameIServiceAPI.processCounter on the calling thread,
 * without queuing a task.
 */
package kr.co.sysavan;

import kr.co.sysavan.sspatcher.TaggedResultListener;

 final class CounterCallback implements TaggedResultListener {
	@Override
	public void onResult(final boolean success, final String expectedKeyName, final Object object) {
		SSGameIServiceAPI.processCounter(success, expectedKeyName, object);
	}
}
