package kr.co.sysavan;

import org.json.JSONObject;

/**
 * Reads "value" from the counter JSON and reports ok = false when the request or parsing fails.
 */
final class CounterTask implements Runnable {
	final boolean status;
	final String json;
	final String tag;

	CounterTask(final boolean status, final String json, final String tag) {
		this.status = status;
		this.json = json;
		this.tag = tag;
	}

	@Override
	public void run() {
		boolean ok = false;
		int value = 0;
		try {
			final JSONObject jsonCounter = new JSONObject(json.toString());
			// A missing "value" gives 0 with ok still true. A parse failure also gives 0, but with
			// ok false.
			value = jsonCounter.optInt("value", 0);
			ok = true;
		} catch (final Exception e) {
		}
		SSGameIServiceAPI.onCounter(status && ok, tag, value);
	}
}
