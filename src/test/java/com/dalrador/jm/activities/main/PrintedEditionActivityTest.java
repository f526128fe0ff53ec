/*
 * Tests the printed-edition screen for both edition types. Its title must become the edition date
 * from get_edicao_impressa, and the button must open the edition's cover page in the web screen.
 * Offline, the screen shows a dialog, the empty view and the default title.
 */
package com.dalrador.jm.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.dalrador.jm.AppTestSupport;
import com.dalrador.jm.R;
import com.dalrador.jm.activities.webactivity.WebActivity;
import com.dalrador.jm.network.newapi.APIRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class PrintedEditionActivityTest extends AppTestSupport {

	private static PrintedEditionActivity open(String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintedEditionActivity.class);
		intent.putExtra("EXTRA_NAME_PRINTED_EDITION_TYPE", type);
		return Robolectric.buildActivity(PrintedEditionActivity.class, intent).setup().get();
	}

	@Test
	public void titleIsTheEditionDateAndVerOpensTheEdition() throws Exception {
		for (String type : new String[]{"jm", "ultimapagina"}) {
			// The expected date is fetched from the same API before the screen opens, so the test
			// follows whatever date the server returns.
			String date = APIRequest.makeGETRequest("https://news.example/api/get_edicao_impressa/" + type, null, null)
					.getJSONObject().getString("data_edicao");
			PrintedEditionActivity edition = open(type);
			waitFor(() -> date.equals(edition.getTitle().toString()));
			assertEquals(View.GONE, edition.findViewById(android.R.id.empty).getVisibility());

			// The obter_mais_button must start WebActivity with the cover URL for this type and
			// the edition label as its title.
			edition.findViewById(R.id.obter_mais_button).performClick();
			Intent web = nextStarted(edition);
			assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
			assertEquals("https://journal.example/capa/" + type, web.getStringExtra("url"));
			assertEquals(edition.getString(R.string.lbl_edicao_impressa), web.getStringExtra("title"));
		}
	}

	@Test
	public void offlineShowsDialogAndEmptyView() {
		goOffline();
		PrintedEditionActivity edition = open("jm");
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals(View.VISIBLE, edition.findViewById(android.R.id.empty).getVisibility());
		// With no data loaded, the title stays at the lbl_edicao_impressa label.
		assertEquals(edition.getString(R.string.lbl_edicao_impressa), edition.getTitle().toString());
	}
}
