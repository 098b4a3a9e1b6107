/*
 * Reports an event-apply outcome to SSGameIServiceAPI.onEventApply, taking the event id from the
 * originating callback and the count from the result.
 */
package kr.co.sysavan;

class EventApplyTask implements Runnable {
	final EventApplyCallback callback;
	final boolean success;
	final int result;
	
	EventApplyTask(final EventApplyCallback callback, final boolean success, final int result) {
		this.callback = callback;
		this.success = success;
		this.result = result;
	}
	
	@Override
	public void run() {
		SSGameIServiceAPI.onEventApply(success, callback.eventId, result);
	}
}
