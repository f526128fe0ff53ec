/*
 * Calls SplashActivity's permission callback by hand with a write-storage answer and checks both
 * outcomes. When granted, a progress dialog runs the download, first_time is cleared and
 * MainActivity opens. When denied, MainActivity opens with no progress dialog and first_time keeps
 * its default.
 */
package com.dalrador.jm.activities.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.dalrador.jm.AppTestSupport;
import com.dalrador.jm.activities.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SplashPermissionAnswerTest extends AppTestSupport {

	private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/** A splash waiting offline (its own update does not run), then the storage answer arrives. */
	private SplashActivity answered(int grant) {
		goOffline();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The result array has one entry, matching the single permission in WRITE.
		splash.onRequestPermissionsResult(1423, WRITE, new int[]{grant});
		return splash;
	}

	@Test
	public void grantedRunsTheDownloaderThenOpensHome() {
		SplashActivity splash = answered(PackageManager.PERMISSION_GRANTED);
		// The latest dialog must be a ProgressDialog, or the cast fails.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();

		assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		// By the time home has been started, the progress dialog is dismissed.
		assertFalse(progress.isShowing());
		SharedPreferences prefs = splash.getSharedPreferences(SplashActivity.PREFS_NAME, 0);
		// first_time reads false only after the download has written it.
		assertFalse(prefs.getBoolean("first_time", true));
		// Finishing comes after home is started, so it is waited for instead of asserted at once.
		waitFor(splash::isFinishing);
	}

	@Test
	public void deniedOpensHomeAtOnce() {
		SplashActivity splash = answered(PackageManager.PERMISSION_DENIED);

		// Denial shows no progress dialog at all.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		// first_time still reads its default of true, so nothing marked the first start as done.
		assertTrue(splash.getSharedPreferences(SplashActivity.PREFS_NAME, 0).getBoolean("first_time", true));
	}
}
