/*
 * Holds one response body with its status code and a type tag, which is set by whichever
 * constructor is chosen. Callers can then read the body as a JSON object, a JSON array or a
 * string. When the tag does not match, the typed getters return a new empty JSON value rather than
 * null. ShowServerMessageIfExists builds on getJSONObject to show a modal OK dialog when the
 * object has a Message key.
 */
package com.dalrador.jm.network;

import android.app.Activity;
import android.app.AlertDialog;

import com.dalrador.jm.util.DebugMode;

import org.json.JSONArray;
import org.json.JSONObject;

public class APIReturnClass {
	public enum Types {
		TYPE_JSON_OBJECT, TYPE_JSON_ARRAY, TYPE_STRING, TYPE_NULL, TYPE_OTHER
	}

	private int HtmlCode = -1;
	private Types result_type = Types.TYPE_NULL;
	private Object HtmlResponse;

	/**
	 * Java picks the overload by the argument's declared type, so a JSONObject passed as Object
	 * lands here as TYPE_OTHER, and getJSONObject then returns an empty object.
	 */
	public APIReturnClass(Object htmlResponse, int htmlCode) {
		HtmlResponse = htmlResponse;
		HtmlCode = htmlCode;
		result_type = Types.TYPE_OTHER;
	}

	public APIReturnClass(String htmlResponse, int htmlCode) {
		HtmlResponse = htmlResponse;
		HtmlCode = htmlCode;
		result_type = Types.TYPE_STRING;
	}

	public APIReturnClass(JSONArray jArray, int htmlCode) {
		HtmlResponse = jArray;
		HtmlCode = htmlCode;
		result_type = Types.TYPE_JSON_ARRAY;
	}

	public APIReturnClass(JSONObject jObj, int htmlCode) {
		HtmlResponse = jObj;
		HtmlCode = htmlCode;
		result_type = Types.TYPE_JSON_OBJECT;
	}

	public Types GetType() {
		return result_type;
	}

	public int getHtmlCode() {
		return HtmlCode;
	}

	public Object getHtmlResponseObj() {
		return HtmlResponse;
	}
	
	public boolean ShowServerMessageIfExists(Activity act)
	{
		try
		{
			// For any non-object response getJSONObject yields an empty object, so this returns
			// false and shows nothing.
			if(getJSONObject().has("Message"))
			{
				String msg = getJSONObject().getString("Message");
				
				AlertDialog.Builder alert = new AlertDialog.Builder(act);
				alert.setMessage(msg);
				alert.setPositiveButton("OK", null);
				alert.setCancelable(false);		
				alert.show();
				
				return true;
			}
			return false;
		}
		catch(Exception e)
		{
			return false;
		}
	}

	public JSONObject getJSONObject() {
		JSONObject jsonObj = new JSONObject();
		JSONObject jsonObjret = new JSONObject();
		if (GetType().equals(Types.TYPE_JSON_OBJECT)) {
			try {
				jsonObj = (JSONObject) HtmlResponse;
				jsonObjret = jsonObj;
			} catch (Exception e) {
				DebugMode.printError("Failed to convert to JSONObject");
			}
		}
		return jsonObjret;
	}

	public JSONArray getJSONArray() {
		JSONArray jsonArray = new JSONArray();
		if (GetType().equals(Types.TYPE_JSON_ARRAY)) {
			try {
				jsonArray = (JSONArray) HtmlResponse;
			} catch (Exception e) {
				DebugMode.printError("Failed to convert to JSONArray");
			}
		}
		return jsonArray;
	}

	/**
	 * The body is dereferenced directly, so a null body throws NullPointerException here and in
	 * toString.
	 */
	public String getHTMLasString() {
		return HtmlResponse.toString();
	}

	@Override
	public String toString() {
		return getHTMLasString();
	}

}
