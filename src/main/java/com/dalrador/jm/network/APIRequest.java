/*
 * Sends HTTP requests through HttpRequestHelper and parses the response body with JSONTokener. The
 * GET path expects a top-level array and returns null on any failure. The POST path expects an
 * object and otherwise wraps the raw body under a "result" key.
 */
package com.dalrador.jm.network;

import android.util.Log;

import com.dalrador.jm.util.HttpRequestHelper;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class APIRequest {

	/** Logger Identifier (TAG) */
	public static final String TAG = "HTTP";
	
	public static JSONArray makeGETRequestArray(String url) {
		JSONArray jArray = null;

		String htmlResponse = HttpRequestHelper.requestGet(url);
		if (htmlResponse != null) {

			JSONTokener jt = new JSONTokener(htmlResponse);
			try {
				// A body whose first value is an object or a string makes this cast throw; the
				// exception is only logged, so callers get null and must check for it.
				jArray = (JSONArray) jt.nextValue();

			} catch (Exception e) {
				Log.v("TEST", "Exception: " + e.getMessage());
			}

		}

		return jArray;
	}

	public static JSONObject makePOSTRequest(String url,
			List<BasicNameValuePair> nameValuePairs) {
		String htmlResponse = HttpRequestHelper.requestPost(url, nameValuePairs);

		JSONObject result = null;
		
		JSONTokener jt = new JSONTokener(htmlResponse);

		try {
			result = (JSONObject) jt.nextValue();
		} catch (Exception conversionException) {
			// Not a JSON object: wrap the raw response under "result"
			Log.v("NotifyOnly", conversionException.getMessage()
					+ " converting to json result!");
			// For example, a body reading OK parses as the string "OK", the cast fails and the
			// method returns {"result":"OK"}.
			result = new JSONObject();
			try {
				result.put("result", htmlResponse);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
}
