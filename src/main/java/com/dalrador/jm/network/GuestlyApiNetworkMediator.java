/*
 * Builds endpoint URLs from the server base plus a resource suffix and turns raw replies into
 * GuestlyApiReturnClass results. get_destaques fetches a JSON array by GET. pedido_marcacao posts
 * form fields and maps the reply's success flag onto returnGuestlyDefault. The URLs are set in the
 * constructor, so each call needs a constructed instance.
 */
package com.dalrador.jm.network;

import android.content.Context;

import com.dalrador.jm.R;
import com.dalrador.jm.util.DebugMode;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestlyApiNetworkMediator {

	private Context context;
	
	private String url_prefix;
	
	private String pedido_marcacao_url;
	

	/**
	 * These are static yet rewritten by every constructor, so all instances share the URLs built
	 * from the latest context.
	 */
	private static String get_noticias_categoria_url;
	private static String get_destaques_url;
	private static String get_artigos_entrada_url;
	
	private static String get_cronicas_url;
	private static String get_opinioes_url;
	private static String get_necrologia_url;
	
	private static String get_artigo_url;
	private static String get_artigo_imagem_url;
	
	private static String get_cronica_url;
	private static String get_cronica_imagem_url;
	
	private static String get_opiniao_url;
	private static String get_opiniao_imagem_url;
	
	public GuestlyApiNetworkMediator(Context _context) {
		super();		
		context = _context;
		
		url_prefix = GuestlyApiFacade.GetServerFullUrl(context, R.string.api_sufix_url);
		
		pedido_marcacao_url = url_prefix + "/pedido_marcacao";
		

		get_noticias_categoria_url = url_prefix + "/get_noticias_categoria";
		get_destaques_url = url_prefix + "/get_destaques";
		get_artigos_entrada_url = url_prefix + "/get_artigos_entrada";

		get_cronicas_url = url_prefix + "/get_cronicas";
		get_opinioes_url = url_prefix + "/get_opinioes";
		get_necrologia_url = url_prefix + "/get_necrologia";

		get_artigo_url = url_prefix + "/get_artigo";
		get_artigo_imagem_url = url_prefix + "/get_artigo_imagem";

		get_cronica_url = url_prefix + "/get_cronica";
		get_cronica_imagem_url = url_prefix + "/get_cronica_imagem";

		get_opiniao_url = url_prefix + "/get_opiniao";
		get_opiniao_imagem_url = url_prefix + "/get_opiniao_imagem";

	}

	/**
	 * Outcome of a call: ERROR for failed or unreadable replies, NO_NET when offline, UNSUCCESS
	 * when the server answers no, and SUCCESS for yes or a non-empty list.
	 */
	public enum returnGuestlyDefault {
		ERROR, NO_NET, UNSUCCESS, returnGuestlyDefault, SUCCESS
	}
	
	public GuestlyApiReturnClass get_destaques()
	{		
		JSONArray jArray = APIRequest.makeGETRequestArray(get_destaques_url);	
		
		// An empty array counts as ERROR, like a failed request or a non-array body. The array,
		// possibly null, is still passed on.
		returnGuestlyDefault result = returnGuestlyDefault.ERROR;
		
		if(jArray != null)
			if(jArray.length() > 0)
				result = returnGuestlyDefault.SUCCESS;

		return new GuestlyApiReturnClass(result, jArray);		
	}	


	public GuestlyApiReturnClass pedido_marcacao(String expositor, String nome, String email, String telefone, String data_marcacao, String observacoes)
	{
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("expositor", expositor));
        nameValuePairs.add(new BasicNameValuePair("nome", nome));
        nameValuePairs.add(new BasicNameValuePair("email", email));
        nameValuePairs.add(new BasicNameValuePair("telefone", telefone));
        nameValuePairs.add(new BasicNameValuePair("data_marcacao", data_marcacao));
        nameValuePairs.add(new BasicNameValuePair("observacoes", observacoes));
        
        DebugMode.log(nameValuePairs);
        
        JSONObject jObj = APIRequest.makePOSTRequest(pedido_marcacao_url, nameValuePairs);
        
		returnGuestlyDefault result = returnGuestlyDefault.ERROR;
        
        try {
        	// Case is ignored, so no gives UNSUCCESS and Yes gives SUCCESS. Any other value, or a
        	// missing key as in a body wrapped under result, gives ERROR.
        	String success_str = jObj.getString("success");
        	if(success_str.equalsIgnoreCase("NO"))
        		result = returnGuestlyDefault.UNSUCCESS;
        	else        	
        	if(success_str.equalsIgnoreCase("YES"))
        		result = returnGuestlyDefault.SUCCESS;
        	else
        		result = returnGuestlyDefault.ERROR;                        	
		} catch (JSONException e1) {
			e1.printStackTrace();
			result = returnGuestlyDefault.ERROR;
		}
          	                  
        String msg = "";
        try {
        	// A missing message key leaves msg empty instead of failing the call.
        	msg = jObj.getString("message");
        }catch (JSONException e2) {			
		}
        
        // The form fields and the raw reply are kept as strings for the facade's error logging.
        return new GuestlyApiReturnClass(result, msg, nameValuePairs.toString(), jObj.toString());
	}	

}
