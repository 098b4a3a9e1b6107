/*
 * Schedules a local push: when executed, doInBackground hands its arguments to sendLocalPush,
 * which builds the payload JSON, turns the string key into a request code and passes everything,
 * with SSGameLocalPush.mApp, to SSLocalPush.schedule.
 */
package kr.co.sysavan;

import java.util.Calendar;

import org.json.JSONObject;

final class LocalPushTask extends kr.co.sysavan.sspatcher.AsyncTaskBase {
	final String key;
	final Calendar calendar;
	final String message;
	final String extra;

	LocalPushTask(final String key, final Calendar calendar, final String message, final String extra) {
		this.key = key;
		this.calendar = calendar;
		this.message = message;
		this.extra = extra;
	}

	protected Long sendLocalPush(final Long... params) {
		String pushMessageJson = "{}";
		try {
			final JSONObject jsonData = new JSONObject();

			// If building the JSON throws, the payload keeps its "{}" default and scheduling still
			// goes ahead.
			pushMessageJson = jsonData.toString();
		} catch (final Exception e) {
		}

		// SSGameLocalPush derives the integer request code from the string key; message and extra
		// are passed on unchanged.
		final int reqCode = SSGameLocalPush.convertKeyToReqCode(key);
		
		kr.co.sysavan.sspush.SSLocalPush.schedule(SSGameLocalPush.mApp,
													 reqCode,
													 calendar,
													 message,
													 pushMessageJson,
													 extra);
		return null;
	}

	@Override
	protected Object doInBackground(final Object[] params) {
		// The cast needs the task to be executed with Long arguments. Any other array type
		// throws ClassCastException.
		return sendLocalPush((Long[]) params);
	}
}
