/*
 * Runs SplashActivity online and offline. Online, it must store the highlight and entry feeds in
 * Database, mark the first start as done, record an update time and hand over to MainActivity.
 * Offline, it must ask for a connection, open the Wi-Fi settings and ask again on retry, and
 * finish on cancel without storing anything.
 */
package com.dalrador.jm.activities.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.dalrador.jm.AppTestSupport;
import com.dalrador.jm.activities.main.MainActivity;
import com.dalrador.jm.data.Database;
import com.dalrador.jm.network.APIRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends AppTestSupport {

	@Test
	public void firstStartStoresTheNewsAndOpensHome() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// setup runs the whole start, which must show a ProgressDialog while the download runs.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

		Intent next = nextStarted(splash);

		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		waitFor(splash::isFinishing); // the Timer thread finishes it just after starting home
		// The expected counts come from fetching each feed directly, so there must be one stored
		// row for each array element the server sends.
		assertEquals(APIRequest.makeGETRequestArray("https://newspaper.example/api/get_destaques").length(),
				Database.getData("Destaque").getCount());
		assertEquals(APIRequest.makeGETRequestArray("https://newspaper.example/api/get_artigos_entrada").length(),
				Database.getData("Entrada").getCount());
		SharedPreferences prefs = splash.getSharedPreferences(SplashActivity.PREFS_NAME, 0);
		// first_time defaults to true here, so false proves the splash wrote it.
		assertFalse(prefs.getBoolean("first_time", true));
		// updated defaults to the epoch string, so any other value proves a time was stored.
		assertNotEquals("1970-01-01 00:00:00", prefs.getString("updated", "1970-01-01 00:00:00"));
	}

	@Test
	public void offlineStartAsksForInternetAndCancelCloses() {
		goOffline();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Offline, setup ends with the connection dialog as the latest dialog.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

		// Settings opens the Wi-Fi settings and the dismissal retries: still offline, so it asks again.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The settings Intent is removed from the splash's shadow queue as it is read.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		// A different instance proves the retry built a new prompt instead of showing the old one
		// again.
		assertNotEquals(dialog, again);
		assertTrue(again.isShowing());

		again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Cancel finishes the splash, and Destaque stays empty because no download ran.
		assertTrue(splash.isFinishing());
		assertEquals(0, Database.getData("Destaque").getCount());
	}
}
