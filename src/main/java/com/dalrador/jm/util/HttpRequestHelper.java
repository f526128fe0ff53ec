package com.dalrador.jm.util;

import android.content.ContentValues;

import com.google.gson.JsonObject;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain HTTP(S) requests over HttpURLConnection (HttpsURLConnection for https URLs).
 *
 * The String forms (network/APIRequest) give the response body, whatever its status, or null
 * when no response came (no connection, timeout).
 *
 * The Map forms (network/newapi/APIRequest) always give "response" (the body, "" when none) and
 * "code" (the HTTP status as text). When no response came the code is "408", the same status
 * APIFacade reports when there is no network.
 */
public class HttpRequestHelper {

	public static final String TAG = "HTTP";

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static final int CODE_NO_RESPONSE = 408;

	// region String forms
	public static String requestGet(String url) {
		return execute("GET", url, null, null, null).get("response");
	}

	/**
	 * Sends the pairs as an application/x-www-form-urlencoded body.
	 */
	public static String requestPost(String url, List<BasicNameValuePair> nameValuePairs) {
		ContentValues form = new ContentValues();
		for (BasicNameValuePair pair : nameValuePairs)
			form.put(pair.getName(), pair.getValue());
		return execute("POST", url, null, "application/x-www-form-urlencoded", formEncode(form)).get("response");
	}
	// endregion

	// region Map forms
	/**
	 * The parameters are added to the URL as a query string.
	 */
	public static Map<String, String> requestGet(String url, ContentValues headers, ContentValues parameters) {
		String query = formEncode(parameters);
		if (!query.isEmpty())
			url += (url.contains("?") ? "&" : "?") + query;
		return toResponseMap(execute("GET", url, headers, null, null));
	}

	/**
	 * Sends the JSON object as the body.
	 */
	public static Map<String, String> requestPost(String url, JsonObject jsonObject, ContentValues headers) {
		return toResponseMap(execute("POST", url, headers, "application/json", jsonObject.toString()));
	}

	/**
	 * Sends the parameters as an application/x-www-form-urlencoded body.
	 */
	public static Map<String, String> requestPost(String url, ContentValues headers, ContentValues parameters) {
		return toResponseMap(execute("POST", url, headers, "application/x-www-form-urlencoded", formEncode(parameters)));
	}

	/**
	 * DELETE on url/deleteTag (on url alone when the tag is empty).
	 */
	public static Map<String, String> requestDelete(String url, String deleteTag, ContentValues headers) {
		if (deleteTag != null && !deleteTag.isEmpty())
			url += (url.endsWith("/") ? "" : "/") + encode(deleteTag);
		return toResponseMap(execute("DELETE", url, headers, null, null));
	}
	// endregion

	// region Internals
	private static Map<String, String> toResponseMap(Map<String, String> result) {
		result.putIfAbsent("response", "");
		return result;
	}

	/**
	 * Gives "code" and "response", which is missing when no response came. Headers given by the
	 * caller win over the default Content-Type.
	 */
	private static Map<String, String> execute(String method, String url, ContentValues headers, String contentType, String body) {
		Map<String, String> result = new HashMap<String, String>();
		HttpURLConnection connection = null;

		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);

			if (body != null && contentType != null)
				connection.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");

			if (headers != null) {
				for (String name : headers.keySet()) {
					String value = headers.getAsString(name);
					if (value != null)
						connection.setRequestProperty(name, value);
				}
			}

			if (body != null) {
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				connection.setDoOutput(true);
				connection.setFixedLengthStreamingMode(bytes.length);
				OutputStream output = connection.getOutputStream();
				try {
					output.write(bytes);
				} finally {
					output.close();
				}
			}

			int code = connection.getResponseCode();
			InputStream input = code >= 400 ? connection.getErrorStream() : connection.getInputStream();

			result.put("code", String.valueOf(code));
			result.put("response", input != null ? readAll(input) : "");
		} catch (IOException e) {
			DebugMode.printError(TAG + " " + method + " " + url + " failed: " + e);
			result.put("code", String.valueOf(CODE_NO_RESPONSE));
		} finally {
			if (connection != null)
				connection.disconnect();
		}

		return result;
	}

	private static String readAll(InputStream input) throws IOException {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int read;
			while ((read = input.read(chunk)) != -1)
				buffer.write(chunk, 0, read);
			return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			input.close();
		}
	}

	private static String formEncode(ContentValues values) {
		StringBuilder form = new StringBuilder();
		if (values == null)
			return "";
		for (String name : values.keySet()) {
			String value = values.getAsString(name);
			if (form.length() > 0)
				form.append('&');
			form.append(encode(name)).append('=').append(encode(value != null ? value : ""));
		}
		return form.toString();
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text != null ? text : "", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	// endregion
}
