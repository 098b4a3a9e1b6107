/*
 * Holds one event-list result and, when run, passes the success flag and JSON text to
 * SSGameIServiceAPI.onEventList.
 */
package kr.co.sysavan;

class EventListTask implements Runnable {
	final EventListCallback callback;
	final boolean success;
	final String json;
	
	EventListTask(final EventListCallback callback, final boolean success, final String json) {
		this.callback = callback;
		this.success = success;
		this.json = json;
	}
	
	@Override
	public void run() {
		SSGameIServiceAPI.onEventList(success, json);
	}
}
