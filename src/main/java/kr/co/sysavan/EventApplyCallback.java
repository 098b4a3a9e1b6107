/*
 * Remembers the event id given at construction and pairs it with each award-count result, queuing
 * an EventApplyTask on SSGameIServiceAPI.mQueueMessage.
 */
package kr.co.sysavan;

import kr.co.sysavan.sspatcher.IntResultCallback;

final class EventApplyCallback implements IntResultCallback {
	final int eventId;
	
	EventApplyCallback(final int eventId) {
		this.eventId = eventId;
	}
	@Override
	public void onResult(final boolean success, final int awardCount) {
		SSGameIServiceAPI.mQueueMessage.run(new EventApplyTask(this, success, awardCount));
	}
}
