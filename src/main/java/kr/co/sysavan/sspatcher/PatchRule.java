/*
 * Decides whether one event dialog may be shown and records its shows and button presses in the
 * event table, where saveEventData keeps one row per eventId: _data holds the cycle value and
 * _attime the millisecond time of the last write. isDisplayable checks install scheme, paid
 * status, a time window, blocking and that row in turn, while refreshCycleValue and onOkClicked
 * rewrite the row. Every database opened here is closed in the same method.
 */
package kr.co.sysavan.sspatcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.List;

public class PatchRule {
	public String eventId;
	public String schemeUrl;
	public String installCondition;
	public boolean useInstalledUrl;
	public String paidCondition;
	public Boolean enabled;
	public String startTime;
	public String endTime;
	public String targetUrl;
	public ShowFrequency cycle;
	public int maxCount;
	public DialogInfo view;

	/**
	 * Selects first and then updates or inserts, so repeated saves keep one row per event; each
	 * save restamps _attime, restarting the one-hour wait in isDisplayable.
	 */
	private void saveEventData(String value) {
		long curtime = System.currentTimeMillis();

		String query = null;
		query = String.format("SELECT _event_id, _data, _attime FROM %s WHERE _event_id=?", EventDatabaseHelper.getTableName());

		SQLiteDatabase db = Patcher.getInstance().openDatabase(false);
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(eventId) });
		boolean exists = 0 != c.getCount();
		c.close();

		Object[] args;
		if (exists) {
			query = String.format("UPDATE %s SET _data = ?, _attime = ? WHERE _event_id=?", EventDatabaseHelper.getTableName());
			args = new Object[] { String.valueOf(value), String.valueOf(curtime), String.valueOf(eventId) };
		} else {
			query = String.format("INSERT INTO %s (_event_id, _data, _attime) VALUES (?, ?, ?)", EventDatabaseHelper.getTableName());
			args = new Object[] { String.valueOf(eventId), String.valueOf(value), String.valueOf(curtime) };
		}

		db.execSQL(query, args);
		db.close();
	}

	/**
	 * Stores the next cycle value after a show. Times counts the stored value down (maxCount - 1
	 * after the first show), Period stores a yyyyMMddHHmmss stamp, and UntilOk resets to "0".
	 */
	public void refreshCycleValue() {
		String sc = null;

		SQLiteDatabase db = Patcher.getInstance().openDatabase(true);
		Cursor stored = db.rawQuery(String.format("SELECT _data FROM %s WHERE _event_id=?", EventDatabaseHelper.getTableName()),
				new String[] { String.valueOf(eventId) });
		if (stored.moveToFirst()) {
			sc = stored.getString(0);
		}
		stored.close();
		db.close();

		// With maxCount 3, Times stores "2", then "1", then "0", after which isDisplayable stops
		// showing the rule.
		switch (cycle) {
		case Times:
			if (null == sc) {
				sc = String.valueOf(maxCount - 1);
			} else {
				long c = Long.parseLong(sc);
				c--;
				sc = String.valueOf(c);
			}
			break;
		case Period:
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.HOUR_OF_DAY, maxCount);
			// Calendar months are zero-based, hence the +1; the 14-digit stamp compares
			// numerically against the current time in isDisplayable.
			sc = String.format("%04d%02d%02d%02d%02d%02d",
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH),
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE),
					calendar.get(Calendar.SECOND));
			break;
		case UntilOk:
			sc = "0";
			break;
		}

		saveEventData(sc);
	}

	/**
	 * True only if a VIEW intent for targetUrl, limited to this app's package, resolves to one of
	 * this package's activities; any failure is logged and gives false.
	 */
	private static boolean canHandleUrl(String targetUrl) {
		try {
			Context context = AppContextHolder.getInstance();
			final String packageName = context.getPackageName();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
			intent.setPackage(packageName);

			PackageManager pm = context.getPackageManager();
			boolean bInstalled = false;
			List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
			for (ResolveInfo ri : list) {
				String pn = ri.activityInfo.packageName;
				if (pn.equals(packageName)) {
					bInstalled = true;
					break;
				}
			}

			return bInstalled;
		} catch (Exception e) {
			DebugLog.logError("sspatcher", "", e);
		}

		return false;
	}

	/**
	 * Returns true only when the checks below pass; timeStarted is in milliseconds, matching the
	 * stored _attime.
	 */
	public boolean isDisplayable(long timeStarted, boolean isPreviewMode) {
		Context context = AppContextHolder.getInstance();
		boolean bOk = false;

		// check url scheme first
		do {
			if (TextUtils.isEmpty(schemeUrl)) {
				break;
			}
			if (null == context) {
				break;
			}

			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl));
				PackageManager pm = context.getPackageManager();
				List<ResolveInfo> listApps = pm.queryIntentActivities(intent, 0);
				boolean schemeOk = !listApps.isEmpty();

				DebugLog.logDebug("sspatcher", String.format("CheckUrlScheme : %s -> installed : %s", schemeUrl, schemeOk));

				// "both" accepts either result; "installed" needs some app to resolve schemeUrl,
				// and any other value, null included, needs none, so a mismatch rejects the rule
				// at once.
				if (!"both".equalsIgnoreCase(installCondition)) {
					boolean bInstalled = "installed".equalsIgnoreCase(installCondition);
					if (bInstalled != schemeOk) {
						return false;
					}
				}

				// use the installed url
				if (schemeOk) {
					if (useInstalledUrl) {
						// This overwrites the targetUrl field, so the change lasts beyond this
						// call and feeds the blocking check below.
						targetUrl = schemeUrl;
					}
				}
			} catch (Exception e) {
				DebugLog.logError("sspatcher", "CheckUrlScheme Exception", e);
			}
		} while (false);

		do {
			// Check paid status
			if (!TextUtils.isEmpty(paidCondition)) {
				// Empty or "both" skips this check; "paid" shows only to paid users, and any other
				// value shows only to unpaid ones.
				if (!"both".equalsIgnoreCase(paidCondition)) {
					boolean paidUser = AppProperties.isPaidUser(context);
					boolean showToPaidUser = "paid".equalsIgnoreCase(paidCondition);
					if (showToPaidUser != paidUser) {
						break;
					}
				}
			}

			// current time
			final long currentTime;
			{
				Calendar calendar = Calendar.getInstance();
				String sc = String.format("%04d%02d%02d%02d%02d%02d",
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DAY_OF_MONTH),
						calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE),
						calendar.get(Calendar.SECOND));
				// Builds yyyyMMddHHmmss as a number, so numeric order matches time order.
				currentTime = Long.parseLong(sc);
			}

			// Check start/end time
			if (currentTime < Long.parseLong(startTime) || Long.parseLong(endTime) < currentTime) {
				bOk = false;
				break;
			}

			// Preview mode skips the blocking and cycle checks.
			if (isPreviewMode) {
				bOk = true;
				break;
			}

			if (Patcher.getInstance().isBlocking()) {
				final long _1hour = 3600 * 1000;
				final long passed = System.currentTimeMillis() - Patcher.getInstance().getFirstLaunchMillis();

				// If it's passed 6 hours, show the dialog regardless of the target url.
				if (!TextUtils.isEmpty(targetUrl) && !canHandleUrl(targetUrl) && passed < _1hour * 6) {
					break;	// Within 6 hours, skip a target url this app can't handle.
				}
			}

			// Check cycle
			String query = null;
			query = String.format("SELECT _event_id, _data, _attime FROM %s WHERE _event_id=?", EventDatabaseHelper.getTableName());

			SQLiteDatabase db = Patcher.getInstance().openDatabase(true);
			Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(eventId) });

			String _data = null;
			String _attime = null;
			if (0 != cursor.getCount()) {
				cursor.moveToFirst();

				_data = cursor.getString(1);		// 0:_event_id, 1:_data, 2:_attime
				_attime = cursor.getString(2);
			}
			cursor.close();
			db.close();

			long oldData = 0;
			long oldAttime = 0;
			// A null string throws here, so with no row both values stay 0; if only _attime fails
			// to parse, oldData is reset to 0 as well.
			try {
				oldData = Long.parseLong(_data);
				oldAttime = Long.parseLong(_attime);
			} catch (NumberFormatException e) {
				oldData = 0;
			}

			// No record yet, so the dialog may be shown.
			if (null == _data && null == _attime) {
				bOk = true;
				break;
			}
			// A record exists, but it's not time to show yet.
			if (oldAttime + 60 * 60 * 1000 >= timeStarted) {
				bOk = false;
				break;
			}

			bOk = false;

			// Times needs a count above zero, Period needs a current stamp past the stored one,
			// and UntilOk needs a stored 0, which the "1" written by onOkClicked ends.
			switch (cycle) {
			case Times:
				if (oldData > 0) {
					bOk = true;
				}
				break;
			case Period:
				if (currentTime > oldData) {
					bOk = true;
				}
				break;
			case UntilOk:
				if (oldData == 0) {
					bOk = true;
				}
				break;
			}
		} while (false);

		return bOk;
	}

	/**
	 * Storing "1" also restamps _attime before the OK press is logged.
	 */
	public void onOkClicked() {
		saveEventData("1");
		
		WebLogManager.getInstance().logEventPair("patcher_event", "event_id", eventId, "button", "ok");
	}
	
	/**
	 * Only logs the press; the stored row is left unchanged.
	 */
	public void onCloseClicked() {
		WebLogManager.getInstance().logEventPair("patcher_event", "event_id", eventId, "button", "close");
	}
}
