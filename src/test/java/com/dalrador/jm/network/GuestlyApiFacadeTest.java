/*
 * Tests the Guestly facade under Robolectric, with a ContactJMActivity hosting the facade
 * singleton. Each request gets a listener that stores its result in the one-slot array got, and
 * the test waits until that slot is filled before checking the result code. The helper handled
 * then passes a result to HandleGuestlyRequestEndMessages and reads back the text of the alert
 * dialog it shows, if any. book and handled both reset shared state first, so a result or dialog
 * left over from an earlier call cannot satisfy a later check.
 */
package com.dalrador.jm.network;

import static com.dalrador.jm.network.GuestlyApiNetworkMediator.returnGuestlyDefault.ERROR;
import static com.dalrador.jm.network.GuestlyApiNetworkMediator.returnGuestlyDefault.NO_NET;
import static com.dalrador.jm.network.GuestlyApiNetworkMediator.returnGuestlyDefault.SUCCESS;
import static com.dalrador.jm.network.GuestlyApiNetworkMediator.returnGuestlyDefault.UNSUCCESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.dalrador.jm.AppTestSupport;
import com.dalrador.jm.R;
import com.dalrador.jm.activities.contacts.ContactJMActivity;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class GuestlyApiFacadeTest extends AppTestSupport {

	private Activity act;
	/**
	 * A one-element array lets the listener lambdas assign the result, since they cannot reassign
	 * a local; it is reused for every request in a test.
	 */
	private final GuestlyApiReturnClass[] got = new GuestlyApiReturnClass[1];

	@Before
	public void host() {
		act = Robolectric.buildActivity(ContactJMActivity.class).setup().get();
	}

	private GuestlyApiReturnClass book(String nome, String email) {
		// Cleared so that the wait below ends only on this call's answer, not on the previous
		// one's.
		got[0] = null;
		GuestlyApiFacade.getInstance(act).MarcationRequest(r -> got[0] = r, 3, nome, email, "", "2026-12-20 10:00", "Visita");
		waitFor(() -> got[0] != null);
		return got[0];
	}

	private String handled(GuestlyApiReturnClass result, int success) {
		// Cleared so that a null from getLatestAlertDialog means this call showed no dialog. The
		// success case with 0 relies on that and expects null.
		ShadowAlertDialog.reset();
		GuestlyApiFacade.getInstance(act).HandleGuestlyRequestEndMessages(result, "Marcação", success, R.string.CONTACT_FORM_MENSAGEM_ERRO);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void featuredRequestHandsTheServersArray() throws Exception {
		GuestlyApiFacade.getInstance(act).ApiRequest(r -> got[0] = r, GuestlyApiFacade.API_REQUEST.DESTAQUES);
		waitFor(() -> got[0] != null);

		assertEquals(SUCCESS, got[0].result);
		// The parsed array is only reachable through reflection on the private field. It is
		// compared item by item, by codigo, with a fresh GET of the same endpoint.
		java.lang.reflect.Field field = GuestlyApiReturnClass.class.getDeclaredField("array");
		field.setAccessible(true);
		JSONArray array = (JSONArray) field.get(got[0]);
		JSONArray served = APIRequest.makeGETRequestArray("https://newspaper.example/api/get_destaques");
		assertEquals(served.length(), array.length());
		for (int i = 0; i < served.length(); i++)
			assertEquals(served.getJSONObject(i).getInt("codigo"), array.getJSONObject(i).getInt("codigo"));
		// the "connecting" dialog was shown and is gone again
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void bookingAnswersAndTheirDialogs() throws Exception {
		String wrong = act.getString(R.string.CONTACT_FORM_MENSAGEM_ERRO);

		// An empty name and an empty contact give UNSUCCESS, with a message naming both missing
		// fields. The dialog, however, shows the generic error string resource rather than that
		// message.
		GuestlyApiReturnClass no = book("", "");
		assertEquals(UNSUCCESS, no.result);
		assertTrue(no.message, no.message.contains("nome") && no.message.contains("email ou telefone"));
		assertEquals(wrong, handled(no, android.R.string.ok));

		GuestlyApiReturnClass yes = book("Ana Sousa", "ana@mail.example");
		assertEquals(SUCCESS, yes.result);
		assertTrue(yes.message, yes.message.matches("Pedido de marcação n\\.º \\d+ registado\\."));
		assertEquals(null, handled(yes, 0));

		// no answer from the server (its address refuses connections): neither YES nor NO
		ProxySelector before = ProxySelector.getDefault();
		// Binding to port 0 picks a free port, and closing the socket leaves nothing listening
		// there. Sending all traffic to it as a proxy makes the connection fail, so the result is
		// ERROR.
		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("localhost", closed)));
		try {
			GuestlyApiReturnClass error = book("Ana Sousa", "ana@mail.example");
			assertEquals(ERROR, error.result);
			assertEquals(wrong, handled(error, android.R.string.ok));
		} finally {
			// ProxySelector's default is JVM-wide, so it is restored even if an assertion fails,
			// or later tests would lose the network.
			ProxySelector.setDefault(before);
		}

		// a success with a message closes the screen when its dialog goes
		assertEquals(act.getString(android.R.string.ok), handled(yes, android.R.string.ok));
		// The click is only queued here; idling the main looper runs the dialog's handler, which
		// finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(act.isFinishing());
	}

	@Test
	public void offlineGivesNoNet() {
		// Both the plain request and the booking report NO_NET, and the booking's dialog shows the
		// check-connection string.
		goOffline();
		GuestlyApiFacade.getInstance(act).ApiRequest(r -> got[0] = r, GuestlyApiFacade.API_REQUEST.DESTAQUES);
		waitFor(() -> got[0] != null);
		assertEquals(NO_NET, got[0].result);

		GuestlyApiReturnClass booking = book("Ana Sousa", "ana@mail.example");
		assertEquals(NO_NET, booking.result);
		assertEquals(act.getString(R.string.LBL_CHECK_INTERNET_CONNECTION), handled(booking, android.R.string.ok));
	}
}
