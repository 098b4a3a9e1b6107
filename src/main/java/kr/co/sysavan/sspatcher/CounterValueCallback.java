/*
 * Does the same work as the increment-path adapter, but for the listener type that sendCounter
 * takes: the unparsed reply and the counter name go back together.
 */
package kr.co.sysavan.sspatcher;

class CounterValueCallback implements StringCallback {
	final String counterName;
	final TaggedResultListener listener;
	final SsApiClient client;
	
	CounterValueCallback(SsApiClient client, TaggedResultListener listener, String name) {
		this.client = client;
		this.listener = listener;
		this.counterName = name;
	}
	
	@Override
	public void onResult(boolean success, String result) {
		if (success && result != null) {
			listener.onResult(true, counterName, result);
		} else {
			// The counter name is still returned on failure, so the listener knows which send
			// failed.
			listener.onResult(false, counterName, null);
		}
	}
}
