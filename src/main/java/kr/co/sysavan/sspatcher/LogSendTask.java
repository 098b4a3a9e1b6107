/*
 * Sends one batch of stored log rows to the server and then settles those rows in the table.
 * WebLogManager.sendPendingLogs builds the payload, marks the rows as 'sending' and starts this
 * task. performWork posts the JSON and then deletes the rows or puts them back in the queue.
 */
package kr.co.sysavan.sspatcher;

import android.database.sqlite.SQLiteDatabase;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.json.JSONObject;

class LogSendTask extends BackgroundTask {
	final WebLogManager owner;
	final JSONObject payload;
	/**
	 * Inclusive _rowid_ bounds of the batch; every row in this range is either deleted or set back
	 * to 'queueing'.
	 */
	final int firstRowId;
	final int lastRowId;

	LogSendTask(WebLogManager owner, JSONObject payload, int firstRowId, int lastRowId) {
		this.owner = owner;
		this.payload = payload;
		this.firstRowId = firstRowId;
		this.lastRowId = lastRowId;
	}

	@Override
	void performWork() {
		RequestBody body = new FormEncodingBuilder().add("data", payload.toString())
				.build();

		Request request = new Request.Builder().url(owner.logUrl).post(body)
				.build();

		boolean success = false;
		try {
			// Any thrown exception, such as a network failure, leaves success false, and so does a
			// response outside the 2xx range; either way the rows return to 'queueing' for a later
			// batch.
			success = owner.httpClient.newCall(request).execute().isSuccessful();
		} catch (Throwable e) {
			DebugLog.logError("ssweblog", "", e);
		}

		String queryString;
		String updateFormat;
		String updateQuery;
		if(success) {
			updateFormat = "DELETE FROM %s WHERE _rowid_ >= %d and _rowid_ <= %d";
			updateQuery = String.format(updateFormat, WebLogDatabase.getTableName(), firstRowId, lastRowId);
		} else {
			updateFormat = "UPDATE %s SET _status = 'queueing' WHERE _rowid_ >= %d and _rowid_ <= %d";
			updateQuery = String.format(updateFormat, WebLogDatabase.getTableName(), firstRowId, lastRowId);
		}
		queryString = updateQuery;

		// Locks the singleton's monitor, which WebLogManager's synchronized methods also hold, so
		// sending is cleared only after the rows are settled and cannot change in the middle of a
		// send check.
		synchronized (WebLogManager.getInstance()) {
			SQLiteDatabase db = owner.dbHelper.getWritableDatabase();
			db.execSQL(queryString);
			db.close();
			owner.sending = false;
		}
	}
}
