/*
 * Pairs a response payload with its HTTP status code and records which constructor built it. The
 * getters for typed JSON check that record rather than the payload's runtime class.
 * ShowServerMessageIfExists reads a "Message" key from object results and shows it in a blocking
 * dialog.
 */
package com.dalrador.jm.network.newapi;

import android.app.Activity;
import android.app.AlertDialog;

import com.dalrador.jm.util.DebugMode;

import org.json.JSONArray;
import org.json.JSONObject;

public class APIReturnClass
{

	// region Fields
	private Object HtmlResponse;
	/**
	 * Every constructor overwrites this and result_type, so these defaults are never seen on a
	 * built instance.
	 */
	private int HtmlCode = -1;
	private Types result_type = Types.TYPE_NULL;

	// endregion

	// region Constructors
	public APIReturnClass(Object htmlResponse, int htmlCode)
	{
		this.HtmlResponse = htmlResponse;
		this.HtmlCode = htmlCode;
		result_type = Types.TYPE_OTHER;
	}

	public APIReturnClass(String htmlResponse, int htmlCode)
	{
		this.HtmlResponse = htmlResponse;
		this.HtmlCode = htmlCode;
		result_type = Types.TYPE_STRING;
	}

	/**
	 * Overloads are chosen by static type, so a null JSONArray variable lands here. The type is
	 * then TYPE_JSON_ARRAY while the payload is null.
	 */
	public APIReturnClass(JSONArray htmlResponse, int htmlCode)
	{
		this.HtmlResponse = htmlResponse;
		this.HtmlCode = htmlCode;
		result_type = Types.TYPE_JSON_ARRAY;
	}

	public APIReturnClass(JSONObject htmlResponse, int htmlCode)
	{
		this.HtmlResponse = htmlResponse;
		this.HtmlCode = htmlCode;
		result_type = Types.TYPE_JSON_OBJECT;
	}
	// endregion

	// region Getters and Setters
	public Types GetType()
	{
		return result_type;
	}

	public int getHtmlCode()
	{
		return HtmlCode;
	}

	public Object getHtmlResponseObj()
	{
		return HtmlResponse;
	}
	// endregion

	// region Helpers
	public boolean ShowServerMessageIfExists(Activity activity)
	{
		try
		{
			// Non-object results give an empty JSONObject here, so they return false without
			// showing anything.
			if (getJSONObject().has("Message"))
			{
				String message = getJSONObject().getString("Message");
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(message);
				builder.setPositiveButton("OK", null);
				builder.setCancelable(false);
				builder.show();
				return true;
			}
			else
				return false;
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	public JSONObject getJSONObject()
	{
		JSONObject result = new JSONObject();

		// With a matching type but a null payload, the cast succeeds and null is returned instead
		// of the empty default.
		if (this.GetType().equals(APIReturnClass.Types.TYPE_JSON_OBJECT))
		{
			try
			{
				result = (JSONObject) this.HtmlResponse;
			}
			catch (Exception e)
			{
				DebugMode.printError("Failed to convert to JSONObject");
			}
		}

		return result;
	}

	public JSONArray getJSONArray()
	{
		JSONArray result = new JSONArray();

		if (this.GetType().equals(APIReturnClass.Types.TYPE_JSON_ARRAY))
		{
			try
			{
				result = (JSONArray) this.HtmlResponse;
			}
			catch (Exception e)
			{
				DebugMode.printError("Failed to convert to JSONArray");
			}
		}

		return result;
	}

	public String getHTMLasString()
	{
		// Throws NullPointerException when the payload is null.
		return this.HtmlResponse.toString();
	}

	@Override
	public String toString()
	{
		return getHTMLasString();
	}

	// endregion

	// region Enums
	public enum Types
	{
		TYPE_JSON_OBJECT, TYPE_JSON_ARRAY, TYPE_STRING, TYPE_NULL, TYPE_OTHER
	}
	// endregion
}
