/*
 * Tests APIFacade's GET, array GET, POST, array POST and DELETE calls against the live API
 * endpoints. Each call runs through the helper call, which hands the request a listener and waits
 * until that listener stores its APIReturnClass. The listener also asserts that it was handed back
 * the same APIRequestEnum tag. The checks cover the HTTP status, the body type and the body
 * content. Bookings are compared by the number the server puts in its success message.
 */
package com.dalrador.jm.network.newapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;

import com.dalrador.jm.AppTestSupport;
import com.dalrador.jm.activities.contacts.ContactJMActivity;
import com.dalrador.jm.network.newapi.APIHandler.APIRequestEnum;
import com.google.gson.JsonObject;

import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class APIFacadeTest extends AppTestSupport {

	private static final String BOOKING = APIUrls.apiBaseAddress + "/pedido_marcacao";
	/**
	 * Only a tag: every request here passes it, and call's listener checks that it is echoed back
	 * unchanged.
	 */
	private static final APIRequestEnum REQ = APIRequestEnum.API_GET_NOTICIA_URL;
	private APIFacade facade;

	@Before
	public void host() {
		Activity act = Robolectric.buildActivity(ContactJMActivity.class).setup().get();
		facade = APIFacade.getInstance(act);
	}

	/**
	 * The result slot is local to each call, so calls never see one another's answers.
	 */
	private APIReturnClass call(Consumer<APIFacade.OnAPIRequestEndListener> request) {
		APIReturnClass[] got = new APIReturnClass[1];
		request.accept((apiReq, result) -> {
			assertEquals(REQ, apiReq);
			got[0] = result;
		});
		waitFor(() -> got[0] != null);
		return got[0];
	}

	private static int bookingNumber(APIReturnClass result) throws Exception {
		assertEquals(200, result.getHtmlCode());
		assertEquals("YES", result.getJSONObject().getString("success"));
		// Captures the digits after "n.º ", so "Pedido de marcação n.º 17 registado." gives 17.
		Matcher m = Pattern.compile("n\\.º (\\d+)").matcher(result.getJSONObject().getString("message"));
		assertTrue(m.find());
		return Integer.parseInt(m.group(1));
	}

	@Test
	public void postFormArrayAndJsonReachTheServer() throws Exception {
		ContentValues form = new ContentValues();
		form.put("expositor", "4");
		form.put("nome", "Rui Gomes");
		form.put("telefone", "291000000");
		form.put("data_marcacao", "2026-12-21 15:00");

		// A form-encoded booking with the default POST headers; its number is the base for the
		// JSON booking below.
		int first = bookingNumber(call(l -> facade.APIPostRequest(REQ, l, BOOKING, form, facade.getHttpPostDefaultHeaders(), true)));

		// the object answer is no array: the listener gets an empty array and the status
		APIReturnClass array = call(l -> facade.APIPostArrayRequest(REQ, l, BOOKING, form, facade.getHttpPostDefaultHeaders(), false));
		assertEquals(200, array.getHtmlCode());
		assertEquals(APIReturnClass.Types.TYPE_JSON_ARRAY, array.GetType());
		assertEquals(0, array.getJSONArray().length());

		// the server reads a JSON body only under a JSON Content-Type; the array request was kept too
		JsonObject json = new JsonObject();
		for (String key : form.keySet())
			json.addProperty(key, form.getAsString(key));
		// Expects first + 2 because the array POST above also registered a booking, in between.
		assertEquals(first + 2, bookingNumber(call(l -> facade.APIPostRequest(REQ, l, BOOKING, null, false, json))));
	}

	@Test
	public void getAndDeleteGiveTheBodyAndTheStatus() throws Exception {
		APIReturnClass list = call(l -> facade.APIGetArrayRequest(REQ, l, APIUrls.api_get_destaques_url, null, facade.getHttpGetDefaultHeaders(), true));
		assertEquals(200, list.getHtmlCode());
		assertTrue(list.getJSONArray().length() > 0);
		// The first featured item's codigo is reused to fetch its article and then to attempt the
		// DELETE.
		int codigo = list.getJSONArray().getJSONObject(0).getInt("codigo");

		APIReturnClass article = call(l -> facade.APIGetRequest(REQ, l, APIUrls.api_get_artigo_url + "/" + codigo, null, facade.getHttpGetDefaultHeaders(), false));
		assertEquals(200, article.getHtmlCode());
		assertEquals(codigo, article.getJSONObject().getInt("codigo"));
		assertTrue(article.getJSONObject().has("conteudo_noticia"));

		// An article id of 0 gives a 404 with an empty JSON object as its body.
		APIReturnClass unknown = call(l -> facade.APIGetRequest(REQ, l, APIUrls.api_get_artigo_url + "/0", null, false));
		assertEquals(404, unknown.getHtmlCode());
		assertEquals(0, unknown.getJSONObject().length());

		// The id is passed as its own argument rather than in the URL. The server answers 404 with
		// result "Not found".
		APIReturnClass deleted = call(l -> facade.APIHttpDeleteRequest(REQ, l, APIUrls.api_get_artigo_url, String.valueOf(codigo), facade.getHttpGetDefaultHeaders(), false));
		assertEquals(404, deleted.getHtmlCode());
		assertEquals("Not found", deleted.getJSONObject().getString("result"));
	}

	@Test
	public void overlappingRequestsAnswerTheirOwnListeners() {
		// Both requests start before any wait, each with its own slot. The 404 must land in slot 0
		// and the array in slot 1, so answers are not swapped between listeners.
		APIReturnClass[] got = new APIReturnClass[2];
		facade.APIGetRequest(REQ, (apiReq, result) -> got[0] = result, APIUrls.api_get_artigo_url + "/0", null, false);
		facade.APIGetArrayRequest(REQ, (apiReq, result) -> got[1] = result, APIUrls.api_get_destaques_url, null, false);
		waitFor(() -> got[0] != null && got[1] != null);
		assertEquals(404, got[0].getHtmlCode());
		assertTrue(got[1].getJSONArray().length() > 0);
	}

	@Test
	public void offlineGives408WithAnEmptyBodyOfTheRequestsKind() {
		// Offline, each kind reports 408 with an empty body of its own type: an object for
		// APIPostRequest, an array for APIGetArrayRequest.
		goOffline();
		APIReturnClass object = call(l -> facade.APIPostRequest(REQ, l, BOOKING, new ContentValues(), true));
		assertEquals(408, object.getHtmlCode());
		assertEquals(APIReturnClass.Types.TYPE_JSON_OBJECT, object.GetType());
		assertEquals(0, object.getJSONObject().length());

		APIReturnClass array = call(l -> facade.APIGetArrayRequest(REQ, l, APIUrls.api_get_destaques_url, null, true));
		assertEquals(408, array.getHtmlCode());
		assertEquals(APIReturnClass.Types.TYPE_JSON_ARRAY, array.GetType());
		assertEquals(0, array.getJSONArray().length());
	}
}
