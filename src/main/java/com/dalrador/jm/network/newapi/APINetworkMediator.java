/*
 * Wraps APIRequest calls so callers get a non-null APIReturnClass with a non-null payload. When
 * the request gives no result or a null payload, it is replaced by an empty JSONObject, or an
 * empty JSONArray for the array variants. The original status code is kept, or -200 is used when
 * there was no result at all.
 */
package com.dalrador.jm.network.newapi;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

public class APINetworkMediator
{
	// region Private Vars
	private Context context;
	// endregion

	public enum returnGuestlyDefault
	{
		/**
		 * None of the shown methods return or read these values.
		 */
		ERROR,
		NO_NET,
		UNSUCCESS,
		returnGuestlyDefault,
		SUCCESS
	}

	public APINetworkMediator(Context ct)
	{
		context = ct;
	}

	public APIReturnClass APIGetRequest(String postAction, ContentValues headers, ContentValues parameters)
	{
		APIReturnClass HtmlRequest = APIRequest.makeGETRequest(postAction, headers, parameters);

		try
		{
			// If the request returns a null payload with code 404, it becomes an empty JSONObject
			// with 404. A null result becomes an empty object with -200.
			if (HtmlRequest == null || HtmlRequest.getHtmlResponseObj() == null)
			{
				int code = HtmlRequest != null ? HtmlRequest.getHtmlCode() : -200;
				HtmlRequest = new APIReturnClass(new JSONObject(), code);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Only building the fallback is inside the try; any failure there yields an empty
			// object with code -1.
			HtmlRequest = new APIReturnClass(new JSONObject(), -1);
		}

		return HtmlRequest;
	}

	public APIReturnClass APIHttpDeleteRequest(String postAction, String deleteTag, ContentValues headers)
	{
		APIReturnClass HtmlRequest = APIRequest.makeHttpDeleteRequest(postAction, deleteTag, headers);

		int code = HtmlRequest != null ? HtmlRequest.getHtmlCode() : -200;

		if (HtmlRequest == null || HtmlRequest.getHtmlResponseObj() == null)
			HtmlRequest = new APIReturnClass(new JSONObject(), code);

		return HtmlRequest;
	}

	public APIReturnClass APIPostRequest(String postAction, JsonObject jsonObject, ContentValues headers)
	{
		// The caller's headers object is changed in place and must not be null.
		headers.put("Content-Type", "application/json");
		APIReturnClass HtmlRequest = APIRequest.makePOSTRequest(postAction, jsonObject, headers);
		int htmlCode = HtmlRequest != null ? HtmlRequest.getHtmlCode() : -200;

		// Both branches build the same replacement; only the payload check differs.
		if (HtmlRequest == null)
		{
			HtmlRequest = new APIReturnClass(new JSONObject(), htmlCode);
		}
		else if (HtmlRequest.getHtmlResponseObj() == null)
		{
			HtmlRequest = new APIReturnClass(new JSONObject(), htmlCode);
		}

		return HtmlRequest;
	}

	public APIReturnClass APIPostRequest(String postAction, ContentValues headers, ContentValues parameters)
	{
		APIReturnClass HtmlRequest = APIRequest.makePOSTRequest(postAction, headers, parameters);
		int code = HtmlRequest != null ? HtmlRequest.getHtmlCode() : -200;

		if (HtmlRequest == null || HtmlRequest.getHtmlResponseObj() == null)
			HtmlRequest = new APIReturnClass(new JSONObject(), code);

		return HtmlRequest;
	}

	public APIReturnClass APIGetRequestArray(String postAction, ContentValues headers, ContentValues parameters)
	{
		APIReturnClass HtmlRequest = APIRequest.makeGETRequestArray(postAction, headers, parameters);
		int code = HtmlRequest != null ? HtmlRequest.getHtmlCode() : -200;

		// Needed because makeGETRequestArray leaves the payload null when the body is not a JSON
		// array.
		if (HtmlRequest == null || HtmlRequest.getHtmlResponseObj() == null)
			HtmlRequest = new APIReturnClass(new JSONArray(), code);

		return HtmlRequest;
	}

	public APIReturnClass APIPostRequestArray(String postAction, ContentValues headers, ContentValues parameters)
	{
		APIReturnClass HtmlRequest = APIRequest.makePOSTRequestArray(postAction, headers, parameters);
		int code = HtmlRequest != null ? HtmlRequest.getHtmlCode() : -200;

		if (HtmlRequest == null || HtmlRequest.getHtmlResponseObj() == null)
			HtmlRequest = new APIReturnClass(new JSONArray(), code);

		return HtmlRequest;
	}
}
