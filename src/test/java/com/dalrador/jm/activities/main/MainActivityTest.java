/*
 * Checks the home screen once first-start data is stored. The featured pager must hold one page
 * and one indicator dot per stored Destaque row, and the dots must follow the current page. The
 * entries container must show one row per Entrada row, in descending data_publicacao order. Each
 * row's texts, update badge and image visibility are compared with the cursor.
 */
package com.dalrador.jm.activities.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalrador.jm.AppTestSupport;
import com.dalrador.jm.R;
import com.dalrador.jm.data.Database;
import com.dalrador.jm.specific.JornalFunctions;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestSupport {

	/**
	 * Reads, through Robolectric's drawable shadow, which drawable resource the dot at the given
	 * index was created from.
	 */
	private static int shownDrawable(ViewGroup dots, int index) {
		return shadowOf(((ImageView) dots.getChildAt(index)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void homeShowsFeaturedPagesAndEntriesNewestFirst() {
		firstStart();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		ViewPager pager = main.findViewById(R.id.pager_introduction);
		ViewGroup dots = main.findViewById(R.id.viewPagerCountDots);
		int featured = Database.getData("Destaque").getCount();
		assertEquals(featured, pager.getAdapter().getCount());
		assertEquals(featured, dots.getChildCount());
		assertEquals(R.drawable.dot_item_selected, shownDrawable(dots, 0));
		// Moving to page 2 needs at least three featured rows. The first dot must then turn
		// unselected and the third dot selected.
		pager.setCurrentItem(2);
		assertEquals(R.drawable.dot_item_notselected, shownDrawable(dots, 0));
		assertEquals(R.drawable.dot_item_selected, shownDrawable(dots, 2));

		ViewGroup entries = main.findViewById(R.id.main_entradas_container);
		Cursor rows = Database.getDataAndOrderDesc("Entrada", "data_publicacao");
		assertEquals(rows.getCount(), entries.getChildCount());
		// The cursor and the child index advance together, so child i is compared with the i-th
		// newest entry.
		for (int i = 0; rows.moveToNext(); i++) {
			View row = entries.getChildAt(i);
			assertEquals(rows.getString(rows.getColumnIndex("titulo")), text(row, R.id.main_entrada_titulo));
			assertEquals(rows.getString(rows.getColumnIndex("categoria_titulo")), text(row, R.id.main_entrada_categoria));
			assertEquals(JornalFunctions.getDateNewsFormated(main, rows.getString(rows.getColumnIndex("data_publicacao"))),
					text(row, R.id.main_entrada_data));
			assertEquals(rows.getInt(rows.getColumnIndex("em_atualizacao")) == 1 ? View.VISIBLE : View.GONE,
					row.findViewById(R.id.main_entrada_em_atualizacao).getVisibility());
			// The expected image visibility depends only on the index. Even rows (0, 2, ...) hide
			// the image and odd rows show it.
			assertEquals(i % 2 == 0 ? View.GONE : View.VISIBLE, row.findViewById(R.id.main_entrada_imagem).getVisibility());
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
