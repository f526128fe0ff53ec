/*
 * Drives the category, opinion, chronicle and necrology screens and checks each list and detail
 * screen against the rows the app stores in Database and the JSON the server returns. Each screen
 * is started from the Intent that the app's JornalFunctions starter fires, captured through the
 * application shadow, so a starter that routes to the wrong class fails in open. After waitFor
 * lets the asynchronous loading settle, the shown rows are compared column by column with a cursor
 * over the same table. The expected text is built with the app's own FormatText and date
 * functions. Detail tests then tap Continue, compare the text with a direct fetch of the same
 * item, and read the link inside the share chooser.
 */
package com.dalrador.jm.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrador.jm.AppTestSupport;
import com.dalrador.jm.R;
import com.dalrador.jm.data.Database;
import com.dalrador.jm.specific.JornalFunctions;
import com.dalrador.jm.util.HttpRequestHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Category, opinion, chronicle and necrology lists and their details, against the stand-in server. */
public class SectionListsTest extends AppTestSupport {

	/** Starts a screen with the Intent the app's own starter builds. */
	private static <T extends Activity> T open(Class<T> type, Consumer<Application> starter) {
		// This is the same Application the starter receives, so the Intent it starts is recorded
		// on this application's shadow.
		Application app = RuntimeEnvironment.getApplication();
		starter.accept(app);
		// getNextStartedActivity removes and returns the next recorded Intent; if the starter
		// started none it returns null, and the next open throws a NullPointerException.
		return open(type, shadowOf(app).getNextStartedActivity());
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// The target class is checked before building, so a starter that routes elsewhere fails
		// here instead of producing a screen of the wrong type.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup runs create, start, postCreate, resume and visible, so the returned screen has its
		// views laid out and its loading begun.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(View view, int id) {
		// The cast means an id bound to a view that is not a TextView throws ClassCastException
		// instead of failing an assertion.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Each row shows its stored row, newest first: pairs of column and view id ("data_publicacao" as the app formats it). */
	private static void assertRows(ViewGroup rows, Cursor c, Object... columnsAndIds) {
		// The counts must match first; the loop then advances the cursor from its current
		// position, so c must be fresh (before its first row) or rows are skipped.
		assertEquals(c.getCount(), rows.getChildCount());
		// Child i is paired with cursor row i, so the screen's order must match the cursor's
		// descending order.
		for (int i = 0; c.moveToNext(); i++)
			for (int k = 0; k < columnsAndIds.length; k += 2) {
				String value = c.getString(c.getColumnIndex((String) columnsAndIds[k]));
				// Dates go through getDateNewsFormated with the list's context and every other
				// column goes through FormatText, so the expectation is what the app renders, not
				// the raw stored string.
				assertEquals(columnsAndIds[k].equals("data_publicacao") ? JornalFunctions.getDateNewsFormated(rows.getContext(), value)
						: JornalFunctions.FormatText(value), text(rows.getChildAt(i), (Integer) columnsAndIds[k + 1]));
			}
	}

	/** First page of 10, "obter mais" brings the rest once (rows keyed by id, so a wrong offset shows too few), then the button hides. */
	private static void pageToEnd(Activity list, ViewGroup rows, int total) {
		// Wait for exactly 10 rows before pressing the button, so the click is not counted against
		// a first page that is still loading.
		waitFor(() -> rows.getChildCount() == 10);
		View more = list.findViewById(R.id.obter_mais_button);
		// The first click fetches the next page; with a total of 13 it adds 3 rows.
		more.performClick();
		waitFor(() -> rows.getChildCount() == total);
		// The second click finds nothing left, and only then must the button hide; the count must
		// still equal total, which catches a page appended twice.
		more.performClick();
		waitFor(() -> more.getVisibility() == View.GONE);
		assertEquals(total, rows.getChildCount());
	}

	private static void assertShares(Activity details, String link) {
		// clickMenuItem runs the screen's menu handler for the share item, which must start a
		// chooser as the next activity.
		shadowOf(details).clickMenuItem(R.id.menu_share);
		Intent chooser = nextStarted(details);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The link is read from the Intent wrapped inside the chooser, under EXTRA_TEXT.
		assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Continue shows the full text once the server's reply is there; the screen, which reads its row again then, logged one view. */
	private static void continueReading(View page, int button, String from, int id) {
		page.findViewById(button).performClick();
		// The button hiding marks the point where the full text has been applied.
		waitFor(() -> page.findViewById(button).getVisibility() == View.GONE);
		// The trailing comma anchors the prefix, so id 12 does not also match an event for id 120.
		String event = "news_view {from=" + from + ", id=" + id + ",";
		assertEquals(1, FirebaseAnalytics.loggedEvents.stream().filter(e -> e.startsWith(event)).count());
	}

	private static JSONObject fetch(String url) throws Exception {
		// The whole body is parsed as one JSON object; a reply that is not an object throws
		// JSONException and fails the test.
		return new JSONObject(HttpRequestHelper.requestGet(url));
	}

	@Test
	public void categoryListPagesToTheEndAndARowOpensItsArticle() {
		// CATEGORY_REGIAO selects the section whose title must be lbl_destaque_regiao, as checked
		// next.
		CategoryActivity list = open(CategoryActivity.class, app -> JornalFunctions.ShowCategoryNews(app, CategoryActivity.CATEGORY_REGIAO));
		assertEquals(list.getString(R.string.lbl_destaque_regiao), list.getTitle().toString());
		ViewGroup rows = list.findViewById(R.id.main_entradas_container);

		// This category has 13 rows: a first page of 10, then 3.
		pageToEnd(list, rows, 13);
		assertRows(rows, Database.getDataAndOrderDesc("Categoria", "data_publicacao"),
				"titulo", R.id.main_entrada_titulo, "categoria_titulo", R.id.main_entrada_categoria, "data_publicacao", R.id.main_entrada_data);
		// The loop steps by 2, so positions 0, 2, 4, 6, 8, 10 and 12 are checked for a hidden
		// image; odd rows are not asserted.
		for (int i = 0; i < 13; i += 2)
			assertEquals(View.GONE, rows.getChildAt(i).findViewById(R.id.main_entrada_imagem).getVisibility());
		assertEquals(View.GONE, list.findViewById(android.R.id.empty).getVisibility());

		// A new cursor is needed because assertRows left the earlier one past its end; position 2
		// is the third newest row, matching child 2.
		Cursor third = Database.getDataAndOrderDesc("Categoria", "data_publicacao");
		third.moveToPosition(2);
		rows.getChildAt(2).performClick();
		Intent next = nextStarted(list);
		// The default of -1 makes a missing extra fail against any real id.
		assertEquals(third.getInt(third.getColumnIndex("_id")), next.getIntExtra(NewsDetailsActivity.EXTRA_NEWS_ID, -1));
		// Category rows open the details screen with the type artigo.
		assertEquals(JornalFunctions.NewsType.artigo, next.getSerializableExtra(NewsDetailsActivity.EXTRA_NEWS_TYPE));
		assertEquals(NewsDetailsActivity.class.getName(), next.getComponent().getClassName());
		// Opening a row must leave exactly one Categoria row with that _id, neither dropped nor
		// duplicated.
		assertEquals(1, Database.getDataBy("Categoria", "_id", third.getInt(third.getColumnIndex("_id"))).getCount());
	}

	@Test
	public void aRowTappedBeforeTheListsFirstPageArrivesLeavesTheListItsPage() {
		firstStart();
		// Entrada must hold a row after firstStart, since the _id of its first row is opened
		// below.
		Cursor entry = Database.getData("Entrada");
		entry.moveToFirst();
		Application app = RuntimeEnvironment.getApplication();
		JornalFunctions.ShowCategoryNews(app, CategoryActivity.CATEGORY_REGIAO);
		// Only create runs on the list, so it is still mid-load when a details screen is created
		// on top; the wait then shows that the list still gets its own first 10 rows.
		CategoryActivity list = Robolectric.buildActivity(CategoryActivity.class, shadowOf(app).getNextStartedActivity()).create().get();
		JornalFunctions.ShowNewsDetails(app, entry.getInt(entry.getColumnIndex("_id")), JornalFunctions.NewsType.entrada);
		Robolectric.buildActivity(NewsDetailsActivity.class, shadowOf(app).getNextStartedActivity()).create();
		waitFor(() -> ((ViewGroup) list.findViewById(R.id.main_entradas_container)).getChildCount() == 10);
	}

	@Test
	public void categoryWithoutNewsShowsTheEmptyViewAndOfflineSendsNoRequest() throws Exception {
		// CATEGORY_ACONTECEU has no news, so once loading ends the empty view must show and no row
		// is added.
		CategoryActivity empty = open(CategoryActivity.class, app -> JornalFunctions.ShowCategoryNews(app, CategoryActivity.CATEGORY_ACONTECEU));
		waitFor(() -> empty.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ViewGroup) empty.findViewById(R.id.main_entradas_container)).getChildCount());

		goOffline();
		// Offline, a category that does have rows is opened, so an empty view could only come from
		// a request that failed.
		CategoryActivity offline = open(CategoryActivity.class, app -> JornalFunctions.ShowCategoryNews(app, CategoryActivity.CATEGORY_REGIAO));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog must be the connection prompt, titled LBL_CHECK_INTERNET_CONNECTION.
		assertEquals(offline.getString(R.string.LBL_CHECK_INTERNET_CONNECTION), shadowOf(dialog).getTitle().toString());
		// A request would come back at once with the offline 408 and an empty page, showing the empty view.
		Thread.sleep(500);
		// Idling the main looper runs anything posted during the 500 ms, so a reply would already
		// have changed the empty view before the check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.GONE, offline.findViewById(android.R.id.empty).getVisibility());
		// No page was stored, so the Categoria table stays empty.
		assertEquals(0, Database.getData("Categoria").getCount());
	}

	@Test
	public void opinionsPageAndDetailsShowTheFullText() throws Exception {
		// ShowOpinions takes only the Application, so the method reference fits
		// Consumer<Application>.
		OpinionActivity list = open(OpinionActivity.class, JornalFunctions::ShowOpinions);
		assertEquals(list.getString(R.string.lbl_opiniao), list.getTitle().toString());
		ViewGroup rows = list.findViewById(R.id.main_opinions_container);
		// There are 13 opinions: 10, then 3.
		pageToEnd(list, rows, 13);
		assertRows(rows, Database.getDataAndOrderDesc("Opiniao", "data_publicacao"),
				"opinante_nome", R.id.main_entrada_opinante, "titulo", R.id.main_entrada_titulo, "data_publicacao", R.id.main_entrada_data);

		Cursor row = Database.getDataAndOrderDesc("Opiniao", "data_publicacao");
		// Position 11 lies on the second page, so the tapped row came from the offset fetch.
		row.moveToPosition(11);
		int id = row.getInt(row.getColumnIndex("_id"));
		rows.getChildAt(11).performClick();
		OpinionDetailsActivity details = open(OpinionDetailsActivity.class, nextStarted(list));
		View page = details.getWindow().getDecorView();
		String intro = row.getString(row.getColumnIndex("introducao"));
		assertEquals(JornalFunctions.FormatText(row.getString(row.getColumnIndex("titulo"))), text(page, R.id.opiniondetails_title));
		assertEquals(JornalFunctions.FormatText(row.getString(row.getColumnIndex("opinante_nome"))), text(page, R.id.opiniondetails_opinante_nome));
		assertEquals(JornalFunctions.FormatText(row.getString(row.getColumnIndex("cargo"))), text(page, R.id.opiniondetails_opinante_cargo));
		assertEquals(JornalFunctions.getDateNewsFormated(details, row.getString(row.getColumnIndex("data_publicacao"))), text(page, R.id.opiniondetails_date));
		// Before Continue, only the stored introducao is shown.
		assertEquals(JornalFunctions.FormatText(intro), text(page, R.id.opiniondetails_text));

		continueReading(page, R.id.opiniondetails_continue_button, "Opiniao", id);
		JSONObject full = fetch("https://journal.example/api/get_opiniao/" + id);
		// After Continue the text is introducao followed directly by conteudo_noticia, formatted
		// as one joined string.
		assertEquals(JornalFunctions.FormatText(intro + full.getString("conteudo_noticia")), text(page, R.id.opiniondetails_text));
		assertEquals(View.GONE, page.findViewById(R.id.opiniondetails_continue_button).getVisibility());
		// The shared link is built from the section path and the same id.
		assertShares(details, "https://journal.example/opinioes/ver/" + id);
	}

	@Test
	public void chroniclesPageAndDetailsShowTheConteudo() throws Exception {
		ChroniclesActivity list = open(ChroniclesActivity.class, JornalFunctions::ShowChronicles);
		assertEquals(list.getString(R.string.lbl_cronicas), list.getTitle().toString());
		ViewGroup rows = list.findViewById(R.id.main_chronicles_container);
		// There are 12 chronicles: 10, then 2.
		pageToEnd(list, rows, 12);
		assertRows(rows, Database.getDataAndOrderDesc("Cronica", "data_publicacao"),
				"nome_cronista", R.id.main_entrada_chronic, "titulo", R.id.main_entrada_titulo, "data_publicacao", R.id.main_entrada_data);

		Cursor row = Database.getDataAndOrderDesc("Cronica", "data_publicacao");
		// Position 10 is the first row of the second page.
		row.moveToPosition(10);
		int id = row.getInt(row.getColumnIndex("_id"));
		rows.getChildAt(10).performClick();
		ChronicDetailsActivity details = open(ChronicDetailsActivity.class, nextStarted(list));
		View page = details.getWindow().getDecorView();
		assertEquals(JornalFunctions.FormatText(row.getString(row.getColumnIndex("titulo"))), text(page, R.id.chronicdetails_title));
		assertEquals(JornalFunctions.FormatText(row.getString(row.getColumnIndex("nome_cronista"))), text(page, R.id.chronicdetails_chronicist_nome));

		// The event is logged under "Cronicas", while the table is named Cronica.
		continueReading(page, R.id.chronicdetails_continue_button, "Cronicas", id);
		String conteudo = fetch("https://news-portal.example/api/get_cronica/" + id).getString("conteudo");
		// Unlike the opinion screen, the full text is conteudo alone, with no intro in front.
		assertEquals(JornalFunctions.FormatText(conteudo), text(page, R.id.chronicdetails_text));
		// The length check keeps an empty or very short conteudo from making the equality pass
		// with no real text.
		assertTrue(text(page, R.id.chronicdetails_text).length() > 20);
		assertShares(details, "https://news-portal.example/cronicas/ver/" + id);
	}

	@Test
	public void necrologyFollowsTheShownDayAndARowOpensItsDetails() {
		NecrologyActivity list = open(NecrologyActivity.class, JornalFunctions::ShowNecrology);
		ViewGroup rows = list.findViewById(R.id.necrology_container);
		View empty = list.findViewById(android.R.id.empty);
		// The day label is formatted as dd MMMM yyyy in the default locale, so the month is
		// spelled out in full.
		SimpleDateFormat shown = new SimpleDateFormat("dd MMMM yyyy");
		Calendar day = Calendar.getInstance();
		// Expected row counts for today, yesterday, two days back and three days back; the last
		// day has 0 rows, so its empty view must show.
		int[] entries = {3, 2, 1, 0};
		for (int daysAgo = 0; daysAgo < entries.length; daysAgo++) {
			String label = shown.format(day.getTime());
			int count = entries[daysAgo];
			// All three conditions must hold together, so a check made just after the label
			// changes cannot pass on the previous day's rows.
			waitFor(() -> text(list.getWindow().getDecorView(), R.id.necrology_day).equals(label) && rows.getChildCount() == count
					&& empty.getVisibility() == (count == 0 ? View.VISIBLE : View.GONE));
			// Because assertRows compares counts, this also proves Necrologia holds only the shown
			// day's rows after each change.
			assertRows(rows, Database.getData("Necrologia"), "titulo", R.id.necrology_row_name, "ocasiao", R.id.necrology_row_ocasion);
			// Every row repeats the day label as its date.
			for (int i = 0; i < count; i++)
				assertEquals(label, text(rows.getChildAt(i), R.id.necrology_row_date));
			// There is no Previous click after the last day, so the screen rests three days back.
			if (daysAgo < entries.length - 1) {
				list.findViewById(R.id.necrology_previous).performClick();
				day.add(Calendar.DAY_OF_YEAR, -1);
			}
		}

		// Next from three days back lands on two days back, which has 1 row.
		list.findViewById(R.id.necrology_next).performClick();
		day.add(Calendar.DAY_OF_YEAR, 1);
		String label = shown.format(day.getTime());
		waitFor(() -> rows.getChildCount() == 1 && empty.getVisibility() == View.GONE);
		assertEquals(label, text(list.getWindow().getDecorView(), R.id.necrology_day));

		// The table now holds just that day's single row, so its first row is the one tapped.
		Cursor row = Database.getData("Necrologia");
		row.moveToFirst();
		int id = row.getInt(row.getColumnIndex("_id"));
		rows.getChildAt(0).performClick();
		NecrologyDetailsActivity details = open(NecrologyDetailsActivity.class, nextStarted(list));
		View page = details.getWindow().getDecorView();
		assertEquals(JornalFunctions.FormatText(row.getString(row.getColumnIndex("titulo"))), text(page, R.id.necrology_row_name));
		assertEquals(JornalFunctions.FormatText(row.getString(row.getColumnIndex("ocasiao"))), text(page, R.id.necrology_row_ocasion));
		// The details screen shows the same day label as the list; ShowNecrologyDetails also takes
		// the date as a string.
		assertEquals(label, text(page, R.id.necrology_row_date));
		assertShares(details, "https://newsdesk.example/necrologias/ver/" + id);
	}

	@Test
	public void detailsOfAnUnknownIdToastAndClose() {
		// The message is looked up on the application, so it is known before any screen exists.
		String error = RuntimeEnvironment.getApplication().getString(R.string.lbl_erro_aceder_mensagem);
		// Each screen closes at once; the server's 404 then reaches it and it reads the missing row again.
		Activity opinion = open(OpinionDetailsActivity.class, app -> JornalFunctions.ShowOpinionDetails(app, 999));
		// With id 999 the screen is already finishing when setup returns, and its first toast is
		// already shown.
		assertTrue(opinion.isFinishing());
		assertEquals(error, ShadowToast.getTextOfLatestToast());
		// The second toast arrives with the server's 404; waiting for it keeps this screen's
		// toasts apart from the next screen's.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		Activity chronic = open(ChronicDetailsActivity.class, app -> JornalFunctions.ShowChronicDetails(app, 999));
		assertTrue(chronic.isFinishing());
		// Counts accumulate across screens at two per screen, so the total is 4 after the
		// chronicle.
		waitFor(() -> ShadowToast.shownToastCount() == 4);
		Activity necrology = open(NecrologyDetailsActivity.class, app -> JornalFunctions.ShowNecrologyDetails(app, 999, "01 janeiro 2026"));
		assertTrue(necrology.isFinishing());
		// The necrology screen adds only one toast, and it is shown at once, so the total of 5 is
		// asserted without a wait.
		assertEquals(5, ShadowToast.shownToastCount());
		assertEquals(error, ShadowToast.getTextOfLatestToast());
	}
}
