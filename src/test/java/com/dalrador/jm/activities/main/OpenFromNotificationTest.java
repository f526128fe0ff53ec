/*
 * Checks how the home screen acts on notification data. A news code, from the intent or from a
 * stored preference, opens news details as the web type. A multimedia code opens the web screen or
 * the slideshow depending on a stored type. Offline, a video shows only a dialog, and the push
 * token is registered with the server. openHome sets up the home screen, drains the main looper,
 * and returns the next started intent, or null when nothing was started.
 */
package com.dalrador.jm.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalrador.jm.AppTestSupport;
import com.dalrador.jm.R;
import com.dalrador.jm.activities.webactivity.WebActivity;
import com.dalrador.jm.preferences.PreferencesHandler;
import com.dalrador.jm.specific.JornalFunctions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class OpenFromNotificationTest extends AppTestSupport {

	private final Application app = RuntimeEnvironment.getApplication();

	private Intent openHome(Intent intent) {
		Robolectric.buildActivity(MainActivity.class, intent).setup();
		// Idling runs posted work first, so a screen that is started asynchronously is still seen.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	private static String text(NewsDetailsActivity details, int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	@Test
	public void pushedNewsOpensAsWebFilledFromTheApiAndAStoredOneOpensOnce() throws Exception {
		Intent started = openHome(new Intent(app, MainActivity.class).putExtra("codigoNoticia", 1213));
		assertEquals(NewsDetailsActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1213, started.getIntExtra(NewsDetailsActivity.EXTRA_NEWS_ID, -1));
		assertEquals(JornalFunctions.NewsType.web, started.getSerializableExtra(NewsDetailsActivity.EXTRA_NEWS_TYPE));
		// The news_view event carries the source Notificacao, the id and an empty title.
		assertTrue(FirebaseAnalytics.loggedEvents.contains("news_view {from=Notificacao, id=1213, title=}"));

		// nothing of 1213 is stored: every field comes from get_artigo
		NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, started).setup().get();
		waitFor(() -> details.findViewById(R.id.newsdetails_continue_button).getVisibility() == View.GONE);
		JSONObject artigo = new JSONObject(serverGet("https://news.example/api/get_artigo/1213"));
		assertEquals(JornalFunctions.FormatText(artigo.getString("titulo")), text(details, R.id.newsdetails_title));
		assertEquals(JornalFunctions.getDateNewsFormated(app, artigo.getString("data_publicacao")), text(details, R.id.newsdetails_date));
		assertEquals("© " + artigo.getString("autor_imagem"), text(details, R.id.newsdetails_image_autor));
		assertEquals(JornalFunctions.FormatText(artigo.getString("introducao") + artigo.getString("conteudo_noticia")),
				text(details, R.id.newsdetails_text));

		// A stored PREFERENCE_OPEN_NEWS id opens that article. The third openHome must start
		// nothing, so the stored id is used once only.
		PreferencesHandler.put(app, MainActivity.PREFERENCE_OPEN_NEWS, 1213);
		started = openHome(new Intent(app, MainActivity.class));
		assertEquals(1213, started.getIntExtra(NewsDetailsActivity.EXTRA_NEWS_ID, -1));
		assertEquals(JornalFunctions.NewsType.web, started.getSerializableExtra(NewsDetailsActivity.EXTRA_NEWS_TYPE));
		assertNull(openHome(new Intent(app, MainActivity.class)));
	}

	@Test
	public void pushedVideoOpensTheWebScreenAndOtherMultimediaTheSlideshow() {
		// A stored multimedia type of 1 sends the code to the web screen with the video redirect
		// URL and the stored title. Type 2, below, sends it to the slideshow.
		PreferencesHandler.put(app, MainActivity.PREFERENCE_OPEN_NEWS_MULTIMEDIA_TIPO, 1);
		PreferencesHandler.put(app, MainActivity.PREFERENCE_OPEN_NEWS_TITLE, "Reportagem");
		Intent started = openHome(new Intent(app, MainActivity.class).putExtra("codMultimedia", 3001));
		assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("https://newspaper.example/api/redirect_multimedia_video/3001", started.getStringExtra("url"));
		assertEquals("Reportagem", started.getStringExtra("title"));
		assertFalse(Robolectric.buildActivity(WebActivity.class, started).setup().get().getActionBar().isShowing());

		PreferencesHandler.put(app, MainActivity.PREFERENCE_OPEN_NEWS_MULTIMEDIA_TIPO, 2);
		started = openHome(new Intent(app, MainActivity.class).putExtra("codMultimedia", 3002));
		assertEquals(SlideShowActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(3002, started.getIntExtra(SlideShowActivity.EXTRA_NAME_CODIGO_MULTIMEDIA, -1));
	}

	@Test
	public void pushedVideoOfflineOnlyShowsTheNoNetworkDialog() {
		goOffline();
		PreferencesHandler.put(app, MainActivity.PREFERENCE_OPEN_NEWS_MULTIMEDIA_TIPO, 1);
		// Offline, no screen is started, and the only visible result is the no-connection alert.
		assertNull(openHome(new Intent(app, MainActivity.class).putExtra("codMultimedia", 3001)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.LBL_CHECK_INTERNET_CONNECTION), shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void homeRegistersThePushTokenWithTheServer() throws Exception {
		// a fresh install has a token of its own
		java.lang.reflect.Field instance = FirebaseMessaging.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		String token = FirebaseMessaging.getInstance().getToken().getResult();
		String registration = "https://push.newspaper.example/WebPushNotification/instance/" + token;
		// Before the home screen runs, the server holds nothing for this token. After setup,
		// waitFor polls until the registration appears, and then its app field is checked.
		assertNull(serverGet(registration));

		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> serverGet(registration) != null);
		assertEquals("YOUR_APP_ID", new JSONObject(serverGet(registration)).getString("app"));
	}
}
