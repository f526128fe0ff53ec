/*
 * Exercises the multimedia grid, the gallery slideshow grid and the full-screen image viewer
 * against the answers from the test server. The helpers open a screen, read its grid, and tap a
 * grid item, returning the intent that the tap started. waitFor polls until network results reach
 * the adapters. The cases cover paging with the more button, videos opening the web screen,
 * galleries opening the slideshow, offline and empty results, and the viewer's start position.
 */
package com.dalrador.jm.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalrador.jm.AppTestSupport;
import com.dalrador.jm.R;
import com.dalrador.jm.activities.webactivity.WebActivity;
import com.dalrador.jm.network.newapi.APIHandler;
import com.dalrador.jm.network.newapi.APIReturnClass;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import uk.co.senab.photoview.PhotoView;

public class MultimediaActivityTest extends AppTestSupport {

	private static MultimediaActivity openMultimedia() {
		return Robolectric.buildActivity(MultimediaActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MultimediaActivity.class)).setup().get();
	}

	private static GridView grid(Activity activity) {
		return activity.findViewById(R.id.main_gridview_container);
	}

	private static int count(Activity activity) {
		// A grid with no adapter yet counts as zero items, so waitFor can poll before the first
		// load without a null pointer.
		return grid(activity).getAdapter() == null ? 0 : grid(activity).getAdapter().getCount();
	}

	private static Intent tap(Activity activity, int position) {
		GridView grid = grid(activity);
		// The item view is built through the adapter, and the position is passed as both position
		// and id, so a handler that reads either gets the same value.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return nextStarted(activity);
	}

	@Test
	public void gridPagesByThreeRowsUntilTheEnd() {
		MultimediaActivity multimedia = openMultimedia();
		// One page is three rows of the configured column count. For example, a 2-column layout
		// would give a first page of 6 items.
		int page = multimedia.getResources().getInteger(R.integer.numColumnsMultimedia) * 3;
		waitFor(() -> count(multimedia) == page);
		View first = grid(multimedia).getAdapter().getView(0, null, grid(multimedia));
		assertEquals("Reportagem: a nova ponte vista do rio", ((TextView) first.findViewById(R.id.multimedia_title)).getText().toString());

		View more = multimedia.findViewById(R.id.obter_mais_button);
		more.performClick();
		// After one more page the grid holds 12 items and the button stays visible. The next click
		// brings nothing new, so the button hides, the count stays at 12 and the empty view stays
		// hidden.
		waitFor(() -> count(multimedia) == 12);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor(() -> more.getVisibility() == View.GONE);
		assertEquals(12, count(multimedia));
		assertEquals(View.GONE, multimedia.findViewById(android.R.id.empty).getVisibility());
	}

	@Test
	public void videoOpensTheWebScreenWithoutActionBarAndSlideshowItsGallery() {
		MultimediaActivity multimedia = openMultimedia();
		waitFor(() -> count(multimedia) > 0);

		Intent video = tap(multimedia, 0);
		assertEquals(WebActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("https://newsdesk.example/api/redirect_multimedia_video/3001", video.getStringExtra("url"));
		assertEquals("Reportagem: a nova ponte vista do rio", video.getStringExtra("title"));
		WebActivity web = Robolectric.buildActivity(WebActivity.class, video).setup().get();
		// A WebActivity started for a video must hide its action bar.
		assertFalse(web.getActionBar().isShowing());

		Intent slideshow = tap(multimedia, 1);
		assertEquals(SlideShowActivity.class.getName(), slideshow.getComponent().getClassName());
		// A gallery passes its numeric code in this extra. The -1 default makes a missing extra
		// fail the comparison.
		assertEquals(3002, slideshow.getIntExtra(SlideShowActivity.EXTRA_NAME_CODIGO_MULTIMEDIA, -1));
		assertEquals("Galeria: festival de música tradicional", slideshow.getStringExtra("title"));
	}

	@Test
	public void nothingToShowOrNoNetwork() {
		goOffline();
		MultimediaActivity multimedia = openMultimedia();
		// Offline, opening the screen shows an AlertDialog and leaves the grid with no items.
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals(0, count(multimedia));

		// A 404 answer with an empty array is fed straight into the API callback, and the screen
		// must then show its empty view.
		multimedia.OnWaitForApiFinish(APIHandler.APIRequestEnum.API_GET_MULTIMEDIAS_URL, new APIReturnClass(new JSONArray(), 404));
		assertEquals(View.VISIBLE, multimedia.findViewById(android.R.id.empty).getVisibility());
	}

	@Test
	public void slideshowGridInImageOrderOpensTheViewerAtTheTappedImage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlideShowActivity.class);
		intent.putExtra(SlideShowActivity.EXTRA_NAME_CODIGO_MULTIMEDIA, 3006);
		intent.putExtra("title", "Galeria: colheita nos pomares");
		SlideShowActivity slideshow = Robolectric.buildActivity(SlideShowActivity.class, intent).setup().get();
		assertEquals("Galeria: colheita nos pomares", slideshow.getTitle().toString());
		// Gallery 3006 yields five images. Each grid position i must hold image_order i + 1 and
		// the matching path.
		waitFor(() -> count(slideshow) == 5);
		for (int i = 0; i < 5; i++) {
			SlideShowActivity.SlideShowObj image = (SlideShowActivity.SlideShowObj) grid(slideshow).getAdapter().getItem(i);
			assertEquals(i + 1, image.image_order);
			assertEquals("https://newsdesk.example/file/index/slide_3006_" + (i + 1) + ".png", image.image_path);
		}

		// Tapping index 3 must open the viewer on index 3 of all five images, using PhotoView
		// pages and a full-screen window flag.
		Intent view = tap(slideshow, 3);
		assertEquals(SlideShowViewActivity.class.getName(), view.getComponent().getClassName());
		SlideShowViewActivity viewer = Robolectric.buildActivity(SlideShowViewActivity.class, view).setup().get();
		ViewPager pager = viewer.findViewById(R.id.slideshow_viewpager);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(3, pager.getCurrentItem());
		assertTrue(pager.getChildAt(0) instanceof PhotoView);
		assertTrue((viewer.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void emptySlideshowShowsTheEmptyViewAndViewerWithoutListCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlideShowActivity.class);
		intent.putExtra(SlideShowActivity.EXTRA_NAME_CODIGO_MULTIMEDIA, 3001);
		SlideShowActivity slideshow = Robolectric.buildActivity(SlideShowActivity.class, intent).setup().get();
		View empty = slideshow.findViewById(android.R.id.empty);
		// The code 3001, opened as a video in the grid test above, returns no slideshow images
		// here, so the empty view appears.
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(0, count(slideshow));

		// Clearing the static slideShowObjs field leaves the viewer nothing to page, and it must
		// finish during setup.
		SlideShowViewActivity.slideShowObjs = null;
		Intent view = new Intent(RuntimeEnvironment.getApplication(), SlideShowViewActivity.class).putExtra("position", 0);
		assertTrue(Robolectric.buildActivity(SlideShowViewActivity.class, view).setup().get().isFinishing());
	}
}
