package kr.co.sysavan.sspatcher;

import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;

/**
 * Posts one batch as form field "data" and then deletes the rows on success or returns them to
 * 'queueing' on failure.
 */
class LogSendTask extends BackgroundTask {
	final WebLogManager owner;
	final JSONObject payload;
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
		com.a.a.am body = new com.a.a.v().a("data", payload.toString())
				.a();

		com.a.a.aj request = new com.a.a.al().a(owner.logUrl).a(body)
				.a();

		boolean success = false;
		try {
			// Any throwable, including network errors, counts as failure, so the rows are retried.
			success = owner.httpClient.a(request).a().d();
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

		// Locks the same singleton monitor as WebLogManager so the row update and the clearing of
		// sending cannot interleave with sendPendingLogs.
		synchronized (WebLogManager.getInstance()) {
			SQLiteDatabase db = owner.dbHelper.getWritableDatabase();
			db.execSQL(queryString);
			db.close();
			owner.sending = false;
		}
	}
}
