/*
 * Turns the reply to a clear-meta request into a tag-only result. Any non-null body after a
 * successful transport counts as cleared, because the body's content is never parsed.
 */
package kr.co.sysavan.sspatcher;

class ClearMetaCallback implements StringCallback {
	final StringResultCallback listener;
	private final String tag;
	final SsApiClient client;
	
	ClearMetaCallback(SsApiClient client, final StringResultCallback listener, String _tag) {
		this.client = client;
		this.listener = listener;
		this.tag = _tag;
	}
	
	@Override
	public void onResult(boolean success, String result) {
		// The caller's tag goes back on both paths, so the listener can match the reply to its
		// request.
		if (success && result != null) {
			listener.onResult(true, tag);
		} else {
			listener.onResult(false, tag);
		}
	}
}
