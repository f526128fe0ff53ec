/*
 * Runs the three loader tasks against a ContactJMActivity host and waits for their listeners.
 * LanguageLoaderTask refreshes the stored news behind a dialog. LoaderTaskUpdate reports hasUpdate
 * or notUpdated. LoaderTaskHasUpdates chooses its answer from the forceUpdate and needUpdate
 * preferences and removes both. A feed URL is swapped through reflection to make one update fail.
 */
package com.dalrador.jm.async_tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.dalrador.jm.AppTestSupport;
import com.dalrador.jm.activities.contacts.ContactJMActivity;
import com.dalrador.jm.activities.splash.SplashActivity;
import com.dalrador.jm.data.Database;
import com.dalrador.jm.network.APIRequest;
import com.dalrador.jm.network.UpdateManager;
import com.dalrador.jm.preferences.PreferencesHandler;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LoaderTasksTest extends AppTestSupport {

	private Activity act;

	@Before
	public void host() {
		act = Robolectric.buildActivity(ContactJMActivity.class).setup().get();
	}

	@Test
	public void languageLoaderUpdatesBehindASpinnerThenCallsBack() {
		// A one-element array lets the lambda set a result that the test thread reads afterward.
		boolean[] done = {false};
		LanguageLoaderTask task = new LanguageLoaderTask(act);
		task.setOnLanguageLoaderTaskFinishedListener(() -> done[0] = true);
		task.execute();
		// The dialog must already be showing right after execute, before the work ends.
		assertTrue(task.dialog.isShowing());

		waitFor(() -> done[0]);
		assertFalse(task.dialog.isShowing());
		assertEquals(APIRequest.makeGETRequestArray("https://newspaper.example/api/get_destaques").length(),
				Database.getData("Destaque").getCount());
		assertEquals(APIRequest.makeGETRequestArray("https://newspaper.example/api/get_artigos_entrada").length(),
				Database.getData("Entrada").getCount());
	}

	private String update() {
		String[] status = {null};
		LoaderTaskUpdate task = new LoaderTaskUpdate(act, false);
		task.setOnLoaderTaskFinishedListener(result -> status[0] = result);
		task.execute();
		// null means no answer yet, and any string ends the wait.
		waitFor(() -> status[0] != null);
		return status[0];
	}

	@Test
	public void aFailedUpdateSaysSoAndKeepsTheStoredNews() throws Exception {
		// A first successful update fills both tables.
		assertEquals("hasUpdate", update());
		int destaques = Database.getData("Destaque").getCount(), entradas = Database.getData("Entrada").getCount();
		assertTrue(destaques > 0 && entradas > 0);

		// the server has no such feed: the first fetch of the update fails
		Field feed = UpdateManager.class.getDeclaredField("get_destaques_url");
		// get_destaques_url is a private static field, so it is set on null after setAccessible.
		feed.setAccessible(true);
		feed.set(null, "https://newspaper.example/api/get_destaques_inexistentes");
		assertEquals("notUpdated", update());
		// The failed update leaves both counts as they were, so a failure does not clear either
		// table.
		assertEquals(destaques, Database.getData("Destaque").getCount());
		assertEquals(entradas, Database.getData("Entrada").getCount());
	}

	private String hasUpdates(boolean force, boolean need) {
		// Each flag is written only when asked for.
		if (force)
			PreferencesHandler.put(act, "forceUpdate", true);
		if (need)
			PreferencesHandler.put(act, "needUpdate", true);
		String[] task = {null};
		LoaderTaskHasUpdates loader = new LoaderTaskHasUpdates(act, false);
		loader.setOnLoaderTaskFinishedListener(result -> task[0] = result);
		loader.execute();
		waitFor(() -> task[0] != null);
		SharedPreferences prefs = act.getSharedPreferences(SplashActivity.PREFS_NAME, 0);
		// Whatever the answer, neither key may remain afterward, so one call's flags cannot affect
		// the next.
		assertFalse(prefs.contains("forceUpdate") || prefs.contains("needUpdate"));
		return task[0];
	}

	@Test
	public void hasUpdatesChoosesByTheStoredFlagsAndClearsThem() {
		// forceUpdate wins when both flags are set, needUpdate alone gives needUpdate, and neither
		// flag gives hasUpdateData.
		assertEquals("forceUpdate", hasUpdates(true, true));
		assertEquals("needUpdate", hasUpdates(false, true));
		assertEquals("hasUpdateData", hasUpdates(false, false));
	}
}
