package com.dalrador.jm.network.newapi;

import android.content.ContentValues;
import android.util.Log;

import com.google.gson.JsonObject;
import com.dalrador.jm.util.HttpRequestHelper;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Static helpers that run an HTTP call through HttpRequestHelper and wrap the parsed body and the
 * status code in an APIReturnClass.
 */
public class APIRequest
{
	public static APIReturnClass makeGETRequest(String postAction, ContentValues headers, ContentValues parameters)
	{
		// Create Request to server and get response
		Map<String, String> mapHttpResponse = HttpRequestHelper.requestGet(postAction, headers, parameters);
		String httpResponse = mapHttpResponse.get("response");

		// Let's see if the response is a JSONObject or not. If it's not is probably a message from the server, so we adapt and set the result as the message :)
		JSONTokener tk = new JSONTokener(httpResponse);

		JSONObject result;

		try
		{
			// Any top-level value that is not an object fails this cast. A body of [1,2] becomes
			// {"result":"[1,2]"}, and plain text Not found becomes {"result":"Not found"}.
			result = (JSONObject) tk.nextValue();
		}
		catch (Exception e)
		{
			Log.v("TEST", "Exception: " + e.getMessage());

			result = new JSONObject();
			try
			{
				result.put("result", httpResponse);
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
		}

		// The helper's map must hold a numeric "code". A missing or non-numeric value makes
		// parseInt throw NumberFormatException, and nothing here catches it.
		return new APIReturnClass(result, Integer.parseInt(mapHttpResponse.get("code")));
	}

	public static APIReturnClass makePOSTRequest(String postAction, JsonObject jsonObject, ContentValues headers)
	{
		// Create Request to server and get response
		Map<String, String> mapHttpResponse = HttpRequestHelper.requestPost(postAction, jsonObject, headers);
		String httpResponse = mapHttpResponse.get("response");

		// Let's see if the response is a JSONObject or not. If it's not is probably a message from the server, so we adapt and set the result as the message :)
		JSONTokener tk = new JSONTokener(httpResponse);

		JSONObject result;
		try
		{
			result = (JSONObject) tk.nextValue();
		}
		catch (Exception e)
		{
			Log.v("NotifyOnly", e.getMessage() + " converting to json result!");
			result = new JSONObject();
			try
			{
				result.put("result", httpResponse);
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
		}

		return new APIReturnClass(result, Integer.parseInt(mapHttpResponse.get("code")));
	}

	public static APIReturnClass makePOSTRequest(String postAction, ContentValues headers, ContentValues parameters)
	{
		// Create Request to server and get response
		Map<String, String> mapHttpResponse = HttpRequestHelper.requestPost(postAction, headers, parameters);
		String httpResponse = mapHttpResponse.get("response");

		// Let's see if the response is a JSONObject or not. If it's not is probably a message from the server, so we adapt and set the result as the message :)
		JSONTokener tk = new JSONTokener(httpResponse);

		JSONObject result;
		try
		{
			result = (JSONObject) tk.nextValue();
		}
		catch (Exception e)
		{
			Log.v("NotifyOnly", e.getMessage() + " converting to json result!");
			result = new JSONObject();
			try
			{
				result.put("result", httpResponse);
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
		}

		return new APIReturnClass(result, Integer.parseInt(mapHttpResponse.get("code")));
	}

	public static APIReturnClass makeHttpDeleteRequest(String postAction, String deleteTag, ContentValues headers)
	{
		Map<String, String> mapHttpResponse = HttpRequestHelper.requestDelete(postAction, deleteTag, headers);
		String httpResponse = mapHttpResponse.get("response");
		// Let's see if the response is a JSONObject or not. If it's not is probably a message from the server, so we adapt and set the result as the message :)
		JSONTokener tk = new JSONTokener(httpResponse);

		JSONObject result;
		try
		{
			result = (JSONObject) tk.nextValue();
		}
		catch (Exception e)
		{
			Log.v("TEST", "Exception: " + e.getMessage());

			result = new JSONObject();
			try
			{
				result.put("result", httpResponse);
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
		}

		return new APIReturnClass(result, Integer.parseInt(mapHttpResponse.get("code")));
	}

	public static APIReturnClass makeGETRequestArray(String postAction, ContentValues headers, ContentValues parameters)
	{
		// Create Request to server and get response
		Map<String, String> mapHttpResponse = HttpRequestHelper.requestGet(postAction, headers, parameters);
		String httpResponse = mapHttpResponse.get("response");

		// Let's see if the response is a JSONArray or not. If it's not, the result stays null
		JSONTokener tk = new JSONTokener(httpResponse);
		// An object or plain-text body leaves this null. Unlike the object parsers, nothing is
		// wrapped under "result".
		JSONArray result = null;

		try
		{
			result = (JSONArray) tk.nextValue();
		}
		catch (Exception e)
		{
			Log.v("TEST", "Exception: " + e.getMessage());
		}

		// result is declared as JSONArray, so the JSONArray constructor runs and the type is
		// TYPE_JSON_ARRAY even when the body is null.
		return new APIReturnClass(result, Integer.parseInt(mapHttpResponse.get("code")));
	}

	public static APIReturnClass makePOSTRequestArray(String postAction, ContentValues headers, ContentValues parameters)
	{
		// Create Request to server and get response
		Map<String, String> mapHttpResponse = HttpRequestHelper.requestPost(postAction, headers, parameters);
		String httpResponse = mapHttpResponse.get("response");

		// Let's see if the response is a JSONArray or not. If it's not, the result stays null
		JSONTokener tk = new JSONTokener(httpResponse);
		JSONArray result = null;

		try
		{
			result = (JSONArray) tk.nextValue();
		}
		catch (Exception e)
		{
			Log.v("TESTE", "Exception: " + e.getMessage());
		}

		return new APIReturnClass(result, Integer.parseInt(mapHttpResponse.get("code")));
	}
}
