/*
 * Verifies the sliding side menu of the home screen. The action-bar home item must toggle it open
 * and shut, and each entry in a table must open its screen with the right extra, close the menu
 * and log the expected analytics selection. A single loop reads the table. Each pass reopens the
 * menu, clears the recorded events so that only that click's events remain, clicks the item and
 * checks the started intent.
 */
package com.dalrador.jm.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.dalrador.jm.AppTestSupport;
import com.dalrador.jm.R;
import com.dalrador.jm.activities.contacts.ContactDalradorActivity;
import com.dalrador.jm.activities.contacts.ContactJMActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeMenuTest extends AppTestSupport {

	// menu item, screen it opens, its extra (CATEGORY_ID or the printed edition type), analytics label
	private static final Object[][] ITEMS = {
			{R.id.slidemenu_item_inicio, MainActivity.class, null, "Destaques"},
			{R.id.slidemenu_item_regiao, CategoryActivity.class, 1, "Regiao"},
			{R.id.slidemenu_item_aconteceu, CategoryActivity.class, 9, "Aconteceu"},
			{R.id.slidemenu_item_nacional, CategoryActivity.class, 2, "Nacional"},
			{R.id.slidemenu_item_torre_vigia, CategoryActivity.class, 10, "Diáspora"},
			{R.id.slidemenu_item_internacional, CategoryActivity.class, 4, "Internacional"},
			{R.id.slidemenu_item_pessoas, CategoryActivity.class, 55, "Pessoas"},
			{R.id.slidemenu_item_economia, CategoryActivity.class, 5, "Economia"},
			{R.id.slidemenu_item_cultura, CategoryActivity.class, 6, "Cultura"},
			{R.id.slidemenu_item_desporto, CategoryActivity.class, 7, "Desporto"},
			{R.id.slidemenu_item_religiao, CategoryActivity.class, 8, "Religiao"},
			{R.id.slidemenu_item_cronicas, ChroniclesActivity.class, null, "Cronicas"},
			{R.id.slidemenu_item_opiniao, OpinionActivity.class, null, "Opiniao"},
			{R.id.slidemenu_item_necrologia, NecrologyActivity.class, null, "Necrologia"},
			{R.id.slidemenu_item_jm, ContactJMActivity.class, null, "Contactos"},
			{R.id.slidemenu_item_dalrador, ContactDalradorActivity.class, null, null},
			{R.id.slidemenu_item_multimedia, MultimediaActivity.class, null, "Multimedia"},
			{R.id.slidemenu_item_edicao_impressa_jm, PrintedEditionActivity.class, "jm", "Edicao Impressa"},
			{R.id.slidemenu_item_edicao_impressa_jm_acucar, PrintedEditionActivity.class, "ultimapagina", "Edicao Impressa"},
	};

	@Test
	public void homeButtonTogglesTheMenuAndEachItemOpensItsScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The SlidingMenu is taken as the first child of the window's decor view, so the cast
		// fails if the menu sits anywhere else.
		SlidingMenu menu = (SlidingMenu) ((ViewGroup) main.getWindow().getDecorView()).getChildAt(0);
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertTrue(menu.isMenuShowing());
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertFalse(menu.isMenuShowing());

		for (Object[] item : ITEMS) {
			// The previous item click closed the menu, so it is reopened before each item.
			shadowOf(main).clickMenuItem(android.R.id.home);
			FirebaseAnalytics.loggedEvents.clear();
			menu.findViewById((Integer) item[0]).performClick();

			Intent started = nextStarted(main);
			assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
			// For example, the Economia row expects 5, so CATEGORY_ID is read with -1 as the
			// default. For rows with null, getStringExtra returns null when the intent has no type
			// extra, which matches the table.
			Object extra = item[2] instanceof Integer ? (Object) started.getIntExtra("CATEGORY_ID", -1)
					: started.getStringExtra("EXTRA_NAME_PRINTED_EDITION_TYPE");
			assertEquals(item[2], extra);
			assertFalse(menu.isMenuShowing());
			String selected = item[3] == null ? null : "select_content {content_type=" + item[3] + "}";
			// Only the last logged event is compared, so other events logged earlier on the same
			// click do not matter.
			assertEquals(selected, FirebaseAnalytics.loggedEvents.isEmpty() ? null
					: FirebaseAnalytics.loggedEvents.get(FirebaseAnalytics.loggedEvents.size() - 1));
		}
		// The event list is cleared on every pass, so this screen_view event must have been logged
		// during the final pass, after its clear.
		assertTrue(FirebaseAnalytics.loggedEvents.contains("screen_view {screen_class=MainActivity, screen_name=Menu}"));
	}
}
