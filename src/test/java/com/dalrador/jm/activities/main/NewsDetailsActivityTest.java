/*
 * Tests the news details screen through each way it is opened: home entry rows, the featured
 * pager, category rows, and direct JornalFunctions calls with an id and a NewsType. showsStoredRow
 * compares the shown fields with the stored row in a given table and checks the screen_view event
 * named after the title. Further cases cover loading the full article, sharing, unknown ids, photo
 * loading with the photo viewer, and necrology row photos. Results that depend on the network are
 * awaited with waitFor and compared with what serverGet returns.
 */
package com.dalrador.jm.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.dalrador.jm.AppTestSupport;
import com.dalrador.jm.R;
import com.dalrador.jm.activities.others.SimplePhotoViewer;
import com.dalrador.jm.data.Database;
import com.dalrador.jm.specific.JornalFunctions;
import com.dalrador.jm.specific.JornalFunctions.NewsType;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class NewsDetailsActivityTest extends AppTestSupport {

	private final Application app = RuntimeEnvironment.getApplication();

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Opens the details the intent names and checks the fields shown from its stored row. */
	private NewsDetailsActivity showsStoredRow(Intent intent, String table) {
		// The row is looked up by the intent's EXTRA_NEWS_ID in the named table. moveToFirst must
		// succeed, so the id has to be stored in that table.
		NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
		View screen = details.getWindow().getDecorView();
		Cursor row = Database.getDataBy(table, "_id", intent.getIntExtra(NewsDetailsActivity.EXTRA_NEWS_ID, -1));
		assertTrue(row.moveToFirst());
		String title = row.getString(row.getColumnIndex("titulo"));
		assertEquals(JornalFunctions.FormatText(title), text(screen, R.id.newsdetails_title));
		assertEquals(JornalFunctions.FormatText(row.getString(row.getColumnIndex("introducao"))), text(screen, R.id.newsdetails_text));
		assertEquals(JornalFunctions.getDateNewsFormated(app, row.getString(row.getColumnIndex("data_publicacao"))),
				text(screen, R.id.newsdetails_date));
		// The image author line is the formatted author prefixed with "© ".
		assertEquals("© " + JornalFunctions.FormatText(row.getString(row.getColumnIndex("autor_imagem"))),
				text(screen, R.id.newsdetails_image_autor));
		assertTrue(FirebaseAnalytics.loggedEvents.contains(
				"screen_view {screen_class=NewsDetailsActivity, screen_name=Artigo - " + title + "}"));
		return details;
	}

	private NewsDetailsActivity open(int id, NewsType type) {
		// ShowNewsDetails starts the screen from the application context, so its intent is read
		// from the application's shadow rather than from an activity.
		JornalFunctions.ShowNewsDetails(app, id, type);
		return Robolectric.buildActivity(NewsDetailsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	@Test
	public void entryPagerAndCategoryRowsOpenTheirStoredArticle() throws Exception {
		firstStart();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// the entry row of 1207, an article with a video
		Cursor entradas = Database.getDataAndOrderDesc("Entrada", "data_publicacao");
		while (entradas.moveToNext() && entradas.getInt(entradas.getColumnIndex("_id")) != 1207) ;
		((ViewGroup) main.findViewById(R.id.main_entradas_container)).getChildAt(entradas.getPosition()).performClick();
		NewsDetailsActivity entrada = showsStoredRow(nextStarted(main), "Entrada");

		View more = entrada.findViewById(R.id.newsdetails_continue_button);
		more.performClick();
		// Once continue is tapped and the article arrives, the button hides. The text must then be
		// the introduction plus the body from get_artigo, formatted the same way.
		waitFor(() -> more.getVisibility() == View.GONE);
		JSONObject artigo = new JSONObject(serverGet("https://news.example/api/get_artigo/1207"));
		assertEquals(JornalFunctions.FormatText(artigo.getString("introducao") + artigo.getString("conteudo_noticia")),
				text(entrada.getWindow().getDecorView(), R.id.newsdetails_text));
		WebView video = entrada.findViewById(R.id.video_url);
		assertEquals(View.VISIBLE, video.getVisibility());
		// The video WebView must have loaded the article's video_url.
		assertEquals(artigo.getString("video_url"), shadowOf(video).getLastLoadedUrl());

		shadowOf(entrada).clickMenuItem(R.id.menu_share);
		Intent chooser = nextStarted(entrada);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The shared text is the article's public URL, carried by the inner intent that the
		// chooser wraps as EXTRA_INTENT.
		assertEquals("https://newsportal.example/artigos/ver/1207",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		((ViewGroup) main.findViewById(R.id.pager_introduction)).getChildAt(0).performClick();
		// Page 0 of the featured pager opens a Destaque row.
		showsStoredRow(nextStarted(main), "Destaque");

		// ShowCategoryNews with 2 opens that category, whose first row must open a stored
		// Categoria row.
		JornalFunctions.ShowCategoryNews(app, 2);
		CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, nextStarted(main)).setup().get();
		ViewGroup rows = category.findViewById(R.id.main_entradas_container);
		waitFor(() -> rows.getChildCount() > 0);
		rows.getChildAt(0).performClick();
		showsStoredRow(nextStarted(category), "Categoria");
	}

	@Test
	public void continueTappedBeforeTheArticleArrivesShowsTheBody() throws Exception {
		firstStart();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.main_entradas_container)).getChildAt(0).performClick();
		Intent intent = nextStarted(main);
		// only created, so the looper has not yet handed it the get_artigo answer
		NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, intent).create().get();
		View more = details.findViewById(R.id.newsdetails_continue_button);
		more.performClick();
		// Even though continue was tapped before the answer arrived, the full body must appear
		// once it does.
		waitFor(() -> more.getVisibility() == View.GONE);
		JSONObject artigo = new JSONObject(serverGet("https://news.example/api/get_artigo/"
				+ intent.getIntExtra(NewsDetailsActivity.EXTRA_NEWS_ID, -1)));
		assertEquals(JornalFunctions.FormatText(artigo.getString("introducao") + artigo.getString("conteudo_noticia")),
				text(details.getWindow().getDecorView(), R.id.newsdetails_text));
	}

	@Test
	public void anArticleWithNoStoredRowShowsTheErrorAndCloses() {
		// Id 999999 has no stored row, so the artigo type shows the access-error toast and the
		// screen finishes.
		NewsDetailsActivity details = open(999999, NewsType.artigo);
		assertEquals(app.getString(R.string.lbl_erro_aceder_mensagem), ShadowToast.getTextOfLatestToast());
		assertTrue(details.isFinishing());
	}

	@Test
	public void tappingTheLoadedPhotoOpensTheViewer() {
		NewsDetailsActivity details = open(1213, NewsType.web);
		ImageView photo = details.findViewById(R.id.newsdetails_image);
		// The switch to the MATRIX scale type is taken as the sign that the photo has loaded.
		waitFor(() -> photo.getScaleType() == ImageView.ScaleType.MATRIX);
		photo.performClick();

		SimplePhotoViewer viewer = Robolectric.buildActivity(SimplePhotoViewer.class, nextStarted(details)).setup().get();
		// assertSame requires the viewer to show the very same Drawable instance as the details
		// screen.
		assertSame(photo.getDrawable(), ((ImageView) viewer.findViewById(R.id.simple_photo_iv)).getDrawable());
		assertFalse(viewer.getActionBar().isShowing());
	}

	@Test
	public void aPhotoTheServerLacksShowsTheLogoAndTheTapDoesNothing() {
		// a pushed id the server does not know: no article and no photo
		NewsDetailsActivity details = open(999999, NewsType.web);
		ImageView photo = details.findViewById(R.id.newsdetails_image);
		// For this id, the photo ends up with the FIT_CENTER scale type and a no-connection dialog
		// appears. The photo must hold the logo drawable.
		waitFor(() -> photo.getScaleType() == ImageView.ScaleType.FIT_CENTER && ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(app.getString(R.string.LBL_CHECK_INTERNET_CONNECTION),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(R.drawable.logo_jm_v2_simple, shadowOf(photo.getDrawable()).getCreatedFromResId());
		photo.performClick();
		// Pending main-looper tasks are run first, so a posted start would be seen. Tapping the
		// logo must start nothing.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void necrologyRowsShowTheirLoadedPhotos() {
		JornalFunctions.ShowNecrology(app);
		NecrologyActivity necrology = Robolectric.buildActivity(NecrologyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ViewGroup rows = necrology.findViewById(R.id.necrology_container);
		// Waits until the first row's image holds a RoundedBitmapDrawable, then checks that the
		// image is visible.
		waitFor(() -> rows.getChildCount() > 0
				&& ((ImageView) rows.getChildAt(0).findViewById(R.id.necrology_row_image)).getDrawable() instanceof RoundedBitmapDrawable);
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.necrology_row_image).getVisibility());
	}
}
