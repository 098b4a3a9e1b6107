/*
 * Stores event records as JSON in SQLite and sends them in batches. Each log call builds an INSERT
 * statement and adds it to a static in-memory queue, then sendPendingLogs writes that queue to the
 * table. Once the table holds at least sendThreshold rows and the network is up, it takes the
 * oldest 50 rows and wraps them with device metadata into one payload for LogSendTask. init must
 * come first: until dbHelper exists, statements just wait in the queue. The sending flag allows
 * one batch in flight at a time. startTracking and endTracking measure the time while any key is
 * open and report it as "tts" events.
 */
package kr.co.sysavan.sspatcher;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

import com.squareup.okhttp.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebLogManager {
	private static WebLogManager sInstance = null;
	/**
	 * Static raw list of INSERT statements not yet written to the database; flushQueue keeps
	 * failed ones here in their original order.
	 */
	static List logQueue = new ArrayList();
	private Application application = null;
	private String cmsId = "";
	private String appId = "";
	String logUrl = "http://weblog.example/q.php";
	/**
	 * Zero turns sending off; rows still pile up in the table.
	 */
	private int sendThreshold = 0;
	private String appVersion = "";
	WebLogDatabase dbHelper = null;
	private String deviceId = "";
	private String language = "";
	private String timezoneOffset = "";
	private String osName = "";
	private String osVersion = "";
	private String deviceName = "";
	private String deviceModel = "";
	private String variant = "";
	private String country = "";
	private boolean useGivenVariant = false;
	LogParams params = new LogParams(this);
	/**
	 * Open tracking keys, stored with null values; because the keys are weak, a key that is
	 * garbage-collected drops out without endTracking.
	 */
	private WeakHashMap pendingTokens = new WeakHashMap();
	/**
	 * Start of the current measured span: set when the first key enters an empty map and reset
	 * when the last key leaves.
	 */
	private long idleStartMillis = 0;
	/**
	 * Used in place of a null key, so every null caller shares one entry.
	 */
	private Object nullKeyObject = new Object();
	/**
	 * Earliest time the next "tts" event may be logged; spans that end before this are added to
	 * accumulatedMillis instead.
	 */
	private long nextFlushTime = 0;
	private long accumulatedMillis = 0;
	OkHttpClient httpClient = new OkHttpClient();
	/**
	 * True while a batch is marked 'sending' and its LogSendTask has not finished.
	 */
	boolean sending = false;

	public static WebLogManager getInstance() {
		if (sInstance == null) {
			sInstance = new WebLogManager();
		}

		return sInstance;
	}

	/**
	 * Divides both pixel dimensions by xdpi and takes the diagonal in inches. For example,
	 * 1200x1920 px at 213 dpi gives about 5.63 and 9.01, a diagonal of 10.63, so the result is
	 * true. 1080x1920 at 440 dpi gives about 5.01, so the result is false.
	 */
	public static boolean isTablet(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
		float widthDpi = (float)widthPixels / metrics.xdpi;
		float heightDpi = (float)heightPixels / metrics.xdpi;

		double screenInches;
		screenInches = (float) Math.sqrt(widthDpi*widthDpi + heightDpi*heightDpi);

		if (screenInches >= 6.9f)
            return true;

		return false;
	}

	private static String cachedValue = null;

	/**
	 * Local time in the default time zone, formatted yyyy-MM-dd HH:mm:ss on a 24-hour clock. One
	 * is added to the month because Calendar.MONTH starts at zero; the method returns "" if
	 * anything throws.
	 */
	public static String currentTimestamp() {
		String ret = "";

		try {
			Calendar cal = Calendar.getInstance();
			int y = cal.get(Calendar.YEAR);
			int mon = cal.get(Calendar.MONTH) + 1;
			int d = cal.get(Calendar.DAY_OF_MONTH);

			int h = cal.get(Calendar.HOUR_OF_DAY);
			int min = cal.get(Calendar.MINUTE);
			int s = cal.get(Calendar.SECOND);

			ret = String.format("%04d-%02d-%02d %02d:%02d:%02d", y, mon, d, h, min, s);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Falls back to "0.0" when the package lookup throws.
	 */
	public synchronized static String getAppVersion(Context context) {

		String ret = "0.0";
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			ret = pInfo.versionName;
		} catch (Exception e) {
		}

		return ret;
	}

	@Deprecated
	public synchronized static String getAppVersionLegacy(Context context) {

		return UdidManager.getUdid(context);
	}

	public synchronized String resolveVariant(String Variant) {
		if (!useGivenVariant)
			return variant;
		else
			return Variant;
	}

	/**
	 * Tries to send right away, so rows already stored can go out as soon as the threshold becomes
	 * non-zero.
	 */
	public synchronized void setSendThreshold(int threshold) {
		sendThreshold = threshold;
		sendPendingLogs();
	}

	/**
	 * A non-empty Variant wins; otherwise screen size picks "galtab" or "gals", with a warning if
	 * an earlier init stored a different value. The stored metadata fills each batch header built
	 * in sendPendingLogs.
	 */
	public synchronized void init(Application app, String cmsId, String appId, String Variant) {
		this.application = app;
		this.cmsId = cmsId;
		this.appId = appId;
		appVersion = getAppVersion(this.application);
		AppContextHolder.setAppContext(this.application);
		dbHelper = new WebLogDatabase(this.application);
		deviceId = UdidManager.getUdid(app);
		Locale def = Locale.getDefault();
		language = def.getLanguage().toLowerCase();
		country = def.getCountry().toLowerCase();
		// Raw offset in seconds, without daylight saving; UTC+9 gives 32400000 ms and is stored as
		// "32400".
		timezoneOffset = String.valueOf(TimeZone.getDefault().getRawOffset() / 1000);
		osName = "android";
		osVersion = String.valueOf(android.os.Build.VERSION.RELEASE);
		deviceName = android.os.Build.DEVICE;
		deviceModel = android.os.Build.MODEL;
		if(Variant != null && !Variant.equals(""))
		{
			variant = Variant;
		}
		else
		{
			String newVariant;
			if(this.isTablet(this.application))
			{
				newVariant = "galtab";
			}
			else
			{
				newVariant = "gals";
			}

			if(variant != null && !variant.equals("") && !variant.equals(newVariant))
			{
				DebugLog.logWarn("ssweblog", String.format("Previous Variant is %s and new Variant is %s. Check it!", variant, newVariant));
			}
			variant = newVariant;
		}



		// Copies the same metadata into params, which getLogParams returns.
		params.appVersion = appVersion;
		params.country = country;
		params.language = language;
		params.osName = osName;
		params.osVersion = osVersion;
		params.timezoneOffset = timezoneOffset.toString();
		params.deviceName = deviceName;
		params.deviceModel = deviceModel;
	}

	/**
	 * Only the first key into an empty map restarts the span; adding a key that is already open
	 * changes nothing else.
	 */
	public void startTracking(Object key) {
		if(key == null) {
			key = nullKeyObject;
		}
		synchronized (pendingTokens) {
			if(pendingTokens.isEmpty()) {
				idleStartMillis = System.currentTimeMillis();
			}
			pendingTokens.put(key, null);
		}
	}

	/**
	 * Builds {event, time, field_name: value}. A field_name of "event" or "time" overwrites that
	 * entry, and a JSONException, such as one from a null name, drops the event.
	 */
	public void logEvent(String event_id, String field_name, Object value) {
		try {
			JSONObject json = new JSONObject();
			json.put("event", event_id);
			json.put("time", WebLogManager.currentTimestamp());
			json.put(field_name, value);
			enqueueLog(json.toString());
		} catch (JSONException e) {
			DebugLog.logDebug("ssweblog", String.format("invalid json : event_id(%s)", event_id));
		}
	}


	public void logEventPair(String event_id, String field_name1, Object value1, String field_name2, Object value2) {
		try {
			JSONObject json = new JSONObject();
			json.put("event", event_id);
			json.put("time", WebLogManager.currentTimestamp());
			json.put(field_name1, value1);
			json.put(field_name2, value2);
			enqueueLog(json.toString());
		} catch (JSONException e) {
			DebugLog.logDebug("ssweblog", String.format("invalid json : event_id(%s)", event_id));
		}
	}

	/**
	 * timeDiff is measured from idleStartMillis before taking the lock. Only removing the last
	 * open key counts the span, and an unknown key is ignored. For example, a first 90 s span has
	 * nextFlushTime 0, so it logs stime 90 and opens a 15-minute window. A 30 s span inside that
	 * window is accumulated, and a 60 s span ending after the window logs (30000+60000)/1000 = 90.
	 */
	public void endTracking(Object key) {
		if (key == null) {
			key = nullKeyObject;
		}
		long currentTime = System.currentTimeMillis();
		long timeDiff = currentTime - idleStartMillis;
		synchronized (pendingTokens) {
			boolean isEmpty = false;
			if (pendingTokens.containsKey(key)) {
				pendingTokens.remove(key);
				if (pendingTokens.isEmpty()) {
					isEmpty = true;
				}
			}

			if (isEmpty) {
				idleStartMillis = currentTime;
				if (nextFlushTime < currentTime) {
					nextFlushTime = currentTime + 15 * 60 * 1000;
					long totalTimeInSec = (accumulatedMillis + timeDiff) / 1000;
					// Totals of zero seconds, or of a full day or more, are dropped, but the
					// accumulator is still reset.
					if(0 < totalTimeInSec && totalTimeInSec < 24 * 60 * 60) {
						this.logEvent("tts", "stime", totalTimeInSec);
					}
					accumulatedMillis = 0;
				} else {
					accumulatedMillis += timeDiff;
				}
			}
		}
	}

	public synchronized void setLogUrl(String url) {
		logUrl = url;
	}

	/**
	 * Sends "ubid" once per install, using the "sent_ubid" preference. The flag is committed as
	 * soon as the event is queued, not when the server receives it. application must be set by
	 * init.
	 */
	public synchronized void sendUbidIfNeeded() {
		SharedPreferences prefs = application.getSharedPreferences("ssweblog", 0);
		boolean sentUbid = prefs.getBoolean("sent_ubid", false);

		if(!sentUbid)
		{
			logSimpleEvent("ubid");
			SharedPreferences.Editor editer = prefs.edit();
			editer.putBoolean("sent_ubid", true);
			editer.commit();
		}
	}

	public void logSimpleEvent(String event_id) {
		try {
			JSONObject json = new JSONObject();
			json.put("event", event_id);
			json.put("time", WebLogManager.currentTimestamp());
			enqueueLog(json.toString());
		} catch (JSONException e) {
			DebugLog.logDebug("ssweblog", String.format("invalid json : event_id(%s)", event_id));
		}

	}

	/**
	 * Opens and closes the database for each statement. A failed statement stays in the list for
	 * the next call, so later rows still go in after it.
	 */
	public synchronized void flushQueue() {
		List remainder = new ArrayList();
		for (int i = 0; i < logQueue.size(); ++i) {
			String insertQuery = (String)logQueue.get(i);
			DebugLog.logDebug("ssweblog", String.format("insert :%s", insertQuery));

			try {

				SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.execSQL(insertQuery);
				db.close();
			} catch (SQLiteException e) {
				remainder.add(insertQuery);
				DebugLog.logDebug("ssweblog", String.format(
						"addLog - SQLiteException : %s", e.getMessage()));

			} catch (Exception e) {
				remainder.add(insertQuery);
				DebugLog.logDebug("ssweblog", String.format(
						"addLog - Exception : %s", e.getMessage()));
			}
		}
		logQueue.clear();
		logQueue.addAll(remainder);
	}

	/**
	 * Before init, dbHelper is null and sendPendingLogs returns at once, so the statement just
	 * waits in logQueue.
	 */
	public synchronized void enqueueLog(String data) {

		String queryFormat = "INSERT INTO %s (_status, _data) VALUES ('queueing', '%s')";
		// single quotes are doubled so the data stays inside the SQL string literal
		String query = String.format(queryFormat, WebLogDatabase.getTableName(), data.replace("'", "''"));

		logQueue.add(query);
		sendPendingLogs();
	}

	/**
	 * Flushes first so newly queued rows are counted. For example, with a threshold of 10, 7
	 * stored rows just clear sending, while 60 rows send the 50 lowest row ids.
	 */
	public synchronized void sendPendingLogs() {

		if (dbHelper == null)
			return;

		flushQueue();

		boolean isConnected = Patcher.isNetworkConnected(this.application);
		if (sendThreshold != 0 && isConnected && sending == false) {
			sending = true;

			String queryFormat = "SELECT _rowid_, _data FROM %s ORDER BY _rowid_ ASC LIMIT 50";
			String queryString = String.format(queryFormat, WebLogDatabase.getTableName());

			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				Cursor cursor = db.rawQuery(queryString, null);

				// LIMIT 50 caps the count at 50, so a threshold above 50 never starts a send.
				if (cursor.getCount() >= sendThreshold)
				{
					/* 1. make [{ROWID: DATA}] */
					cursor.moveToFirst();
					try {
						JSONObject json = new JSONObject();
						json.putOpt("id", deviceId);
						json.putOpt("cms_id", cmsId);
						json.putOpt("app_id", appId);
						json.putOpt("lang", language);
						json.putOpt("timezone", timezoneOffset);
						json.putOpt("os", osName);
						json.putOpt("device", deviceName);
						json.putOpt("model", deviceModel);
						json.putOpt("os_ver", osVersion);
						json.putOpt("app_ver", appVersion);
						json.putOpt("country", country);
						json.putOpt("variant", variant);

						JSONArray logs = new JSONArray();
						// Rows come in ascending _rowid_ order, so the first and last rows give
						// the range that later updates and deletions cover.
						int minId = 0;
						int maxId = 0;
						for (int i = 0; i < cursor.getCount(); ++i) {
							String data = cursor.getString(1);
							if(i == 0) {
								minId = cursor.getInt(0);
							}

							if(i == cursor.getCount() - 1) {
								maxId = cursor.getInt(0);
							}

							// A stored _data that is not valid JSON throws here; the catch clears
							// sending and no row is marked.
							logs.put(new JSONObject(data));
							cursor.moveToNext();
						}

						json.putOpt("log", logs);

						String full_json = json.toString();

						/* 2. set data status to 'sending' */
						queryFormat = "UPDATE %s SET _status = 'sending' WHERE _rowid_ >= %d and _rowid_ <= %d";
						queryString = String.format(queryFormat, WebLogDatabase.getTableName(), minId, maxId);

						// Rows are marked before the task starts; LogSendTask later deletes them
						// or returns them to 'queueing'.
						SQLiteDatabase writableDb = dbHelper.getWritableDatabase();
						writableDb.execSQL(queryString);
						writableDb.close();

						LogSendTask task = new LogSendTask(this, json, minId, maxId);
						Executor exec = ExecutorHolder.getInstance();
						// sending stays true until LogSendTask settles the rows and clears it
						// under this object's lock.
						task.execute(exec, new Void[0]);
					} catch (JSONException e) {
						sending = false;
					}
				}
				else
				{
					sending = false;
				}

				cursor.close();
				db.close();

			} catch (SQLiteException e) {
				DebugLog.logDebug("ssweblog", String.format("sqliteexception in sendLogToServer : %s", e.getMessage()));
				// Clears the flag so that a later call can try again.
				sending = false;
			}
		}
	}

	/**
	 * Returns the same params object that init fills.
	 */
	public LogParams getLogParams() { return params; }
}
