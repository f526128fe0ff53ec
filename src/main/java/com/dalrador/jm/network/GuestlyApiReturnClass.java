/*
 * Carries the outcome of one API call plus whichever payload its constructor fills in: a JSON
 * array, message strings, a JSON object, or rating and comment flags. Fields start as ERROR,
 * empty, false or, for hotel_guest_data, null, so unset payloads keep those values.
 */
package com.dalrador.jm.network;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuestlyApiReturnClass {
	public GuestlyApiNetworkMediator.returnGuestlyDefault result = GuestlyApiNetworkMediator.returnGuestlyDefault.ERROR; 
	private JSONArray array = new JSONArray(); 
	public String message = ""; 
	public String extra = ""; 
	public boolean has_like_rating = false;
	public JSONObject hotel_guest_data = null;  
	public boolean has_comment = false; 
	public String response = "";
	
	public GuestlyApiReturnClass()
	{
	}
	
	public GuestlyApiReturnClass(GuestlyApiNetworkMediator.returnGuestlyDefault _result)
	{
		result = _result;		
	}
	
	public GuestlyApiReturnClass(GuestlyApiNetworkMediator.returnGuestlyDefault _result, String _message, String _extra, String _response)
	{
		result = _result; message = _message; extra = _extra; response = _response;
	}	
	
	
	/**
	 * get_destaques may pass null here, replacing the empty default array.
	 */
	public GuestlyApiReturnClass(GuestlyApiNetworkMediator.returnGuestlyDefault _result, JSONArray _array)
	{
		result = _result; array = _array; 
	}	
	
	public GuestlyApiReturnClass(GuestlyApiNetworkMediator.returnGuestlyDefault _result, JSONObject _hotel_guest_data)
	{
		result = _result; hotel_guest_data = _hotel_guest_data;
	}	
	
	public GuestlyApiReturnClass(GuestlyApiNetworkMediator.returnGuestlyDefault _result, boolean _has_like_rating)
	{
		result = _result; has_like_rating = _has_like_rating; 
	}	
	
	public GuestlyApiReturnClass(GuestlyApiNetworkMediator.returnGuestlyDefault _result, boolean _has_like_rating, boolean _has_comment)
	{
		result = _result; has_like_rating = _has_like_rating; has_comment = _has_comment;
	}	
}
