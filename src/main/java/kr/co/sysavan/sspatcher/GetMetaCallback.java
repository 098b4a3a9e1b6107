/*
 * Passes a get-meta reply through as an unparsed string, or null with failure when the transport
 * failed or returned nothing.
 */
package kr.co.sysavan.sspatcher;

class GetMetaCallback implements StringCallback {
	final ObjectResultListener listener;
	final SsApiClient client;
	
	GetMetaCallback(SsApiClient client, ObjectResultListener listener) {
		this.client = client;
		this.listener = listener;
	}
	
	@Override
	public void onResult(boolean success, String result) {
		if (success && result != null) {
			listener.onResult(true, result);
		} else {
			listener.onResult(false, null);
		}
	}
}
