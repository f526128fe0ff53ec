package com.dalrador.jm.util;

import org.json.JSONObject;

/**
 * Reads JSON values with a fallback: a missing key or a JSON null gives the default. For ints, a
 * value that is not a number gives the default too, and numeric strings such as "12" are read as
 * numbers.
 */
public class SafeData {

	public static int getSafeInt(JSONObject json, String key, int default_value) {
		if (json == null || json.isNull(key))
			return default_value;
		return json.optInt(key, default_value);
	}

	public static String getSafeString(JSONObject json, String key, String default_value) {
		if (json == null || json.isNull(key))
			return default_value;
		return json.optString(key, default_value);
	}

	/**
	 * The default is "", so callers can test the result with isEmpty().
	 */
	public static String getSafeString(JSONObject json, String key) {
		return getSafeString(json, key, "");
	}
}
