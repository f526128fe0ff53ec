package com.dalrador.jm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.dalrador.jm.activities.splash.SplashActivity;
import com.dalrador.jm.async_tasks.FileChecker;
import com.dalrador.jm.data.DataDbHelper;
import com.dalrador.jm.data.Database;
import com.dalrador.jm.network.UpdateManager;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Base of the tests: a fresh app per test against the stand-in server, and bounded waits. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	@Before
	public void freshInstall() throws Exception {
		// The app's singletons keep the first test's context; a new install starts without them.
		for (Class<?> type : new Class<?>[]{DataDbHelper.class, Database.class, UpdateManager.class, FileChecker.class}) {
			for (java.lang.reflect.Field field : type.getDeclaredFields()) {
				if (field.getType() == type) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		Database.newInstance(DataDbHelper.getInstance(RuntimeEnvironment.getApplication()));
		UpdateManager.getInstance(RuntimeEnvironment.getApplication());
		FileChecker.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDownGlide() {
		Glide.tearDown();
	}

	/** Idles the main looper until the condition holds, 10 s at most. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The next activity the given one starts, waited for. */
	public static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Runs the first start as the app does and stores the server's news. */
	public static void firstStart() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		nextStarted(splash);
		waitFor(splash::isFinishing);
	}

	public static void goOffline() {
		android.net.ConnectivityManager manager = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.DISCONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.DISCONNECTED));
	}

	/** The stand-in server's answer to a GET, or null when it has none (not 200). */
	public static String serverGet(String url) {
		try {
			java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
			if (connection.getResponseCode() != 200)
				return null;
			try (java.io.InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
			}
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}
}
