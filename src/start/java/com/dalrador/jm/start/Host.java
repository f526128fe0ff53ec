/*
 * Drives the app through Robolectric as a launcher would. It opens the package's launch intent,
 * then follows each activity the current one starts, until an instance of AppPrefs.mainActivity is
 * up or 60 s pass. It then idles the main looper so images can arrive, prints the text of each
 * highlights page and each entry row, and draws the window's decor view into a PNG file.
 */
package com.dalrador.jm.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalrador.jm.R;
import com.dalrador.jm.constants.AppPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part only, as Android would do it: starts the manifest's launcher activity, lets the
 * app's background work run, starts each activity the app asks for, and once the home screen is
 * up prints what it shows and saves a screenshot to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {

	@Test
	public void start() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = launch(intent);
		// Each pass of this bounded wait idles the main looper to run posted work, then moves to
		// any activity the current one started; with none, a short sleep lets background threads
		// progress.
		long end = System.currentTimeMillis() + 60000;
		while (!AppPrefs.mainActivity.isInstance(activity) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				activity = launch(next);
			} else {
				Thread.sleep(50);
			}
		}
		// Reached when the 60 s ran out before the home screen opened; the message names the
		// screen the chain stopped on.
		if (!AppPrefs.mainActivity.isInstance(activity)) {
			throw new AssertionError("the home screen did not open; last screen: " + activity.getClass().getName());
		}
		for (int i = 0; i < 40; i++) { // images load on their own threads
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		ViewPager pager = activity.findViewById(R.id.pager_introduction);
		System.out.println("== Destaques ==");
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			// Jumping without a smooth scroll, then idling 100 ms of looper time, lets the pager
			// lay out the page before its views are read.
			pager.setCurrentItem(page, false);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			for (int i = 0; i < pager.getChildCount(); i++) {
				// The pager also keeps neighbouring pages as children; only the one whose left
				// edge equals the scroll offset is the page on screen.
				if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
					System.out.println("  " + text(pager.getChildAt(i), R.id.main_destaque_text));
				}
			}
		}
		// Back to page 0, so the screenshot shows the first highlight.
		pager.setCurrentItem(0, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		System.out.println("== Entrada ==");
		ViewGroup entradas = activity.findViewById(R.id.main_entradas_container);
		for (int i = 0; i < entradas.getChildCount(); i++) {
			View row = entradas.getChildAt(i);
			System.out.println("  " + text(row, R.id.main_entrada_categoria) + " | " + text(row, R.id.main_entrada_titulo)
					+ " | " + text(row, R.id.main_entrada_data)
					+ (row.findViewById(R.id.main_entrada_em_atualizacao).getVisibility() == View.VISIBLE ? " | em atualização" : ""));
		}
		View decor = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's current measured size, so the drawing covers the whole
		// window.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new android.graphics.Canvas(bitmap));
		// The path is relative, so the file lands in the target folder under the working
		// directory.
		File file = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		ComponentName component = intent.getComponent();
		// The intent must name its component explicitly: the class is loaded by that name and must
		// extend Activity, or asSubclass throws.
		Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
		System.out.println("-> " + component.getShortClassName());
		// setup() takes the activity through create, start, postCreate, resume and visible before
		// returning it.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}
}
