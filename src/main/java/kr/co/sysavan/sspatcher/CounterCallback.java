/*
 * Passes a counter request's raw reply to a tagged listener. The counter name is handed back with
 * it, so one listener can serve several counters.
 */
package kr.co.sysavan.sspatcher;

class CounterCallback implements StringCallback {
	final String counterName;
	final TaggedResultCallback listener;
	final SsApiClient client;
	
	CounterCallback(SsApiClient client, TaggedResultCallback listener, String name) {
		this.client = client;
		this.listener = listener;
		this.counterName = name;
	}
	
	@Override
	public void onResult(boolean success, String result) {
		if (success && result != null) {
			listener.onResult(true, counterName, result);
		} else {
			// A failed transport or an absent body always yields a null value.
			listener.onResult(false, counterName, null);
		}
	}
}
