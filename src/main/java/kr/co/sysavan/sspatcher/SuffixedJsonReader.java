/*
 * Reads values from a JSONObject, preferring a key of the form name.suffix over the plain name, so
 * with suffix "ko" a present "title.ko" overrides "title". Each getter checks only whether the
 * suffixed key exists; if it does, that value is read and the plain key is never consulted, even
 * when the value has the wrong type. getInt, getString, getJsonArray and getJsonObject throw
 * JSONException when the chosen key is missing or mistyped, while the other methods return the
 * default or null.
 */
package kr.co.sysavan.sspatcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SuffixedJsonReader {

	final Patcher owner;

	private JSONObject json;
	private String suffix;

	public SuffixedJsonReader(Patcher owner, JSONObject json, String suffix) {
		this.owner = owner;
		this.json = json;
		this.suffix = suffix;
	}

	public double getDouble(String name, double defaultValue) {
		final String dotName = String.format("%s.%s", name, suffix);
		if (json.has(dotName)) {
			return json.optDouble(dotName, defaultValue);
		} else {
			return json.optDouble(name, defaultValue);
		}
	}

	public int getInt(String name) throws JSONException {
		final String dotName = String.format("%s.%s", name, suffix);
		if (json.has(dotName)) {
			return json.getInt(dotName);
		} else {
			return json.getInt(name);
		}
	}

	public int getIntOrDefault(String name, int defaultValue) {
		final String dotName = String.format("%s.%s", name, suffix);
		if (json.has(dotName)) {
			return json.optInt(dotName, defaultValue);
		} else {
			return json.optInt(name, defaultValue);
		}
	}

	public String getStringOrDefault(String name, String defaultValue) {
		final String dotName = String.format("%s.%s", name, suffix);
		if (json.has(dotName)) {
			return json.optString(dotName, defaultValue);
		} else {
			return json.optString(name, defaultValue);
		}
	}

	public boolean getBooleanOrDefault(String name, boolean defaultValue) {
		final String dotName = String.format("%s.%s", name, suffix);
		if (json.has(dotName)) {
			return json.optBoolean(dotName, defaultValue);
		} else {
			return json.optBoolean(name, defaultValue);
		}
	}

	public JSONArray getJsonArray(String name) throws JSONException {
		final String dotName = String.format("%s.%s", name, suffix);
		if (json.has(dotName)) {
			return json.getJSONArray(dotName);
		} else {
			return json.getJSONArray(name);
		}
	}

	/**
	 * The nested reader keeps the same suffix, so deeper lookups also prefer suffixed keys.
	 */
	public SuffixedJsonReader getJsonObject(String name) throws JSONException {
		final String dotName = String.format("%s.%s", name, suffix);
		if (json.has(dotName)) {
			return new SuffixedJsonReader(owner, json.getJSONObject(dotName), suffix);
		} else {
			return new SuffixedJsonReader(owner, json.getJSONObject(name), suffix);
		}
	}

	public String getString(String name) throws JSONException {
		final String dotName = String.format("%s.%s", name, suffix);
		if (json.has(dotName)) {
			return json.getString(dotName);
		} else {
			return json.getString(name);
		}
	}

	public JSONArray optJsonArray(String name) {
		final String dotName = String.format("%s.%s", name, suffix);
		if (json.has(dotName)) {
			return json.optJSONArray(dotName);
		} else {
			return json.optJSONArray(name);
		}
	}

	/**
	 * Returns null only when neither key exists; otherwise it wraps whatever optJSONObject gives
	 * for the chosen key.
	 */
	public SuffixedJsonReader optJsonObject(String name) {
		final String dotName = String.format("%s.%s", name, suffix);
		if (json.has(dotName)) {
			return new SuffixedJsonReader(owner, json.optJSONObject(dotName), suffix);
		} else if (json.has(name)) {
			return new SuffixedJsonReader(owner, json.optJSONObject(name), suffix);
		} else {
			return null;
		}
	}

}
