/*
 * Builds the two list adapters over a ContactJMActivity host and inspects the row views they
 * produce. StandardListAdapter puts one named cursor column in list_item_title.
 * StandardListMultiRowAdapter fills the listed views by position from each AdapterRowItem, sets
 * FontHandler typefaces and sets an image from a resource name, an external-storage path or an
 * empty string. An image from the server is saved to storage first, so the path case has a real
 * file to show.
 */
package com.dalrador.jm.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrador.jm.AppTestSupport;
import com.dalrador.jm.R;
import com.dalrador.jm.activities.contacts.ContactJMActivity;
import com.dalrador.jm.handlers.FontHandler;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ListAdaptersTest extends AppTestSupport {

	private Activity act;
	private ListView parent;

	@Before
	public void host() {
		// The activity serves only as a Context, and the ListView gives getView a parent.
		act = Robolectric.buildActivity(ContactJMActivity.class).setup().get();
		parent = new ListView(act);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void standardListShowsTheNamedColumnOfEachRow() {
		MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "titulo", "alias"});
		cursor.addRow(new Object[]{1, "Primeira", "a"});
		cursor.addRow(new Object[]{2, "Segunda", "b"});
		// Only "titulo" is shown; "alias" is in the cursor but not displayed.
		StandardListAdapter adapter = new StandardListAdapter(act, cursor, "lista", "titulo");

		assertEquals(2, adapter.getCount());
		// Positions are asked out of order to show that each view is bound from its own row, not
		// from the order of calls.
		assertEquals("Segunda", text(adapter.getView(1, null, parent), R.id.list_item_title));
		assertEquals("Primeira", text(adapter.getView(0, null, parent), R.id.list_item_title));
	}

	@Test
	public void multiRowFillsEachViewByPositionWithTheAssetFonts() throws Exception {
		FontHandler fonts = FontHandler.getInstance();
		// init must run before getFontTypeFace; it loads the four Roboto faces from assets/fonts.
		fonts.init(act);
		for (String name : new String[]{"Roboto-Bold.ttf", "Roboto-Light.ttf", "Roboto-Regular.ttf", "RobotoCondensed-Bold.ttf"})
			assertEquals("fonts/" + name, shadowOf(fonts.getFontTypeFace(name)).getFontDescription().getFamilyName());
		// VERDANA.TTF is not among them, so the lookup returns null.
		assertNull(fonts.getFontTypeFace("VERDANA.TTF"));

		File photo = new File(Environment.getExternalStorageDirectory(), "Android/data/com.dalrador.jm/foto.png");
		photo.getParentFile().mkdirs();
		try (InputStream served = new URL("https://newspaper.example/api/get_artigo_imagem/1201").openStream()) {
			// The bytes are saved where the second item's relative path points under external
			// storage.
			Files.write(photo.toPath(), served.readAllBytes());
		}
		ArrayList<AdapterRowItem> items = new ArrayList<>();
		// Each item gives text for the listed views in order: title, date, then an image source,
		// here a resource name.
		items.add(new AdapterRowItem(new ArrayList<>(Arrays.asList("Título 1", "Hoje", "R.drawable.icon"))));
		// The Java literal is a backslash followed by n; the adapter must turn it into a real
		// newline.
		items.add(new AdapterRowItem(new ArrayList<>(Arrays.asList("Título 2", "linha\\nseguinte", "Android/data/com.dalrador.jm/foto.png"))));
		// An empty image source must give the transparent color.
		items.add(new AdapterRowItem(new ArrayList<>(Arrays.asList("Título 3", "Ontem", ""))));
		// Row 0 is inflated from main_chronic_row and row 1 from main_opiniao_row, as the id
		// checks below show.
		StandardListMultiRowAdapter adapter = new StandardListMultiRowAdapter(act, R.layout.main_opiniao_row,
				new ArrayList<>(Arrays.asList(R.id.main_entrada_titulo, R.id.main_entrada_data, R.id.main_entrada_imagem)),
				items, new ArrayList<>(Arrays.asList(11, 12, 13)), R.layout.main_chronic_row);

		View first = adapter.getView(0, null, parent);
		assertNotNull(first.findViewById(R.id.main_entrada_chronic));
		assertEquals("Título 1", text(first, R.id.main_entrada_titulo));
		// The title gets RobotoCondensed-Bold and the date gets Roboto-Regular.
		assertEquals(fonts.getFontTypeFace("RobotoCondensed-Bold.ttf"), ((TextView) first.findViewById(R.id.main_entrada_titulo)).getTypeface());
		assertEquals(fonts.getFontTypeFace("Roboto-Regular.ttf"), ((TextView) first.findViewById(R.id.main_entrada_data)).getTypeface());
		assertEquals(R.drawable.icon, shadowOf(((ImageView) first.findViewById(R.id.main_entrada_imagem)).getDrawable()).getCreatedFromResId());

		View second = adapter.getView(1, null, parent);
		assertNotNull(second.findViewById(R.id.main_entrada_opinante));
		assertEquals("linha\nseguinte", text(second, R.id.main_entrada_data));
		// The served image is 48 pixels wide, so the saved file was loaded at full size.
		assertEquals(48, ((BitmapDrawable) ((ImageView) second.findViewById(R.id.main_entrada_imagem)).getDrawable()).getBitmap().getWidth());

		View third = adapter.getView(2, null, parent);
		assertEquals(android.R.color.transparent, shadowOf(((ImageView) third.findViewById(R.id.main_entrada_imagem)).getDrawable()).getCreatedFromResId());
	}
}
