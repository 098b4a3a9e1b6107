/*
 * Turns the result object into JSON text, using "{}" when it is null, and queues it as an
 * EventListTask.
 */
package kr.co.sysavan;

import kr.co.sysavan.sspatcher.ObjectResultCallback;

final class EventListCallback implements ObjectResultCallback {
	@Override
	public void onResult(final boolean success, final Object object) {
		final String json = (object == null ? "{}" : object.toString());
		SSGameIServiceAPI.mQueueMessage.run(new EventListTask(this, success, json));
	}
}
