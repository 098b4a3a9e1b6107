/*
 * Collects key-value pairs with addLogArgs; sendLog then builds one JSON event from the event
 * type, a timestamp and every pair, enqueues it with WebLogManager, and empties the map.
 */
package kr.co.sysavan;

import java.util.Hashtable;
import java.util.Map;

import kr.co.sysavan.sspatcher.WebLogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SSGameWebLog {
	private static Hashtable<String, String> mMapLogs;

	static {
		mMapLogs = new Hashtable<String, String>();
	}

	/**
	 * log 정보를 hasharray에 추가한다.
	 */
	public static void addLogArgs(String key, String val) {
		// Hashtable rejects a null key or value with NullPointerException; a repeated key keeps
		// only its latest value.
		mMapLogs.put(key, val);

	}

	/**
	 * 로그를 전송할 스케줄링한다.
	 */
	public static void sendLog(String eventType) {
		try {
			JSONObject jsonData = new JSONObject();
			jsonData.put("event", eventType);
			jsonData.put("time", WebLogManager.currentTimestamp());

			if (!mMapLogs.isEmpty()) {
				for (Map.Entry<String, String> entry : mMapLogs.entrySet()) {
					// A pair named "event" or "time" overwrites the field set above.
					jsonData.put(entry.getKey(), entry.getValue());
				}
			}

			WebLogManager.getInstance().enqueueLog(jsonData.toString());

		} catch (final JSONException e) {
			e.printStackTrace();
		}

		// Cleared even when building the JSON fails, so pairs never carry over to the next event.
		mMapLogs.clear();
	}
}
