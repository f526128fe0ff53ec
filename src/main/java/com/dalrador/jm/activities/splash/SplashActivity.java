/*
 * Runs at launch: creates the database, file-checker and update-manager singletons, reads saved
 * update state, then checks for new data before opening the main activity. With no network it
 * shows a dialog, and dismissing that dialog retries the check. Otherwise a LoaderTaskUpdate
 * reports a result string, which repeats the check, starts a DownloaderTask, or moves on. A
 * finished update and a finished download both store the current date under "updated" and set
 * "first_time" to false in the PrefsFile preferences. A timer then starts AppPrefs.mainActivity
 * and finishes this screen.
 */
package com.dalrador.jm.activities.splash;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.dalrador.jm.R;
import com.dalrador.jm.activities.actionbar.ActionBarSuperActivity;
import com.dalrador.jm.async_tasks.DownloaderTask;
import com.dalrador.jm.async_tasks.FileChecker;
import com.dalrador.jm.async_tasks.LoaderTaskUpdate;
import com.dalrador.jm.constants.AppPrefs;
import com.dalrador.jm.data.DataDbHelper;
import com.dalrador.jm.data.Database;
import com.dalrador.jm.network.UpdateManager;
import com.dalrador.jm.preferences.PreferencesHandler;
import com.dalrador.jm.util.DebugMode;
import com.dalrador.jm.util.FirebaseHelper;
import com.dalrador.jm.util.Functions;
import com.dalrador.jm.util.PermissionsFunctions;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends ActionBarSuperActivity implements LoaderTaskUpdate.OnLoaderTaskFinishedListener, DownloaderTask.OnDownloaderTaskFinishedListener {
	/**
	 * Request code matched in onRequestPermissionsResult for the write-storage permission.
	 */
	private static final int PERMISSION_REQUEST_CODE_WRITE_STORAGE = 1423;
	public static String PREFS_NAME = "PrefsFile";
	/**
	 * Delay in milliseconds before the main activity opens when startApp(true) is called;
	 * startApp(false) schedules it with no delay.
	 */
	public final long splashScreenWait = 1000;
	/**
	 * Read from the "first_time" preference (default true) in onCreate and passed to each
	 * LoaderTaskUpdate.
	 */
	static boolean is_first;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		try {
			getActionBar().hide();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		// These singletons are created before checkState starts any update task.
		Database.newInstance(DataDbHelper.getInstance(getApplicationContext()));
		FileChecker.getInstance(getApplicationContext());
		UpdateManager.getInstance(getApplicationContext());

		is_first = PreferencesHandler.get(getApplicationContext(), "first_time", true);
		getPreferences();
		checkState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FirebaseHelper.setCurrentScreen(this, getClass().getSimpleName(), "Ver Menu Inicial");
	}

	private void getPreferences() {
		// Keeps the current in-memory value as the default when no "updated" preference is saved.
		UpdateManager.updatedDate = PreferencesHandler.get(getApplicationContext(), "updated",
				UpdateManager.updatedDate);

		// A WebView is created here only to read the platform's default user-agent string into
		// UpdateManager.
		WebView myWebView = new WebView(this);
		WebSettings webSettings = myWebView.getSettings();
		UpdateManager.userAgent = webSettings.getUserAgentString();

		// Resets the "bluetooth_requested" flag to false on every launch.
		PreferencesHandler.put(getApplicationContext(), "bluetooth_requested", false);
	}

	protected void checkState() {
		startUpdate();
	}

	protected void startApp(boolean update) {
		// Runs on the Timer's own thread; it starts the main activity and finishes the splash
		// screen.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Intent mainIntent = new Intent(getApplicationContext(), AppPrefs.mainActivity);
				startActivity(mainIntent);
				finish();
			}
		};

		Timer timer = new Timer();
		if (update)
			timer.schedule(task, splashScreenWait);
		else
			timer.schedule(task, 0);
	}

	public void startUpdate() {
		// When offline, the dialog's dismiss listener calls this method again, so the check
		// repeats each time the dialog closes. Pressing Cancel finishes the activity, but the
		// dismissal it causes still runs the listener.
		if (!Functions.isNetworkAvailable(getApplicationContext())) {
			showAlertNoInternet(true, new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					startUpdate();
				}
			});
		} else {
			// The listener is attached after execute() has started the task; the task reports its
			// result string to onLoaderTaskFinished.
			LoaderTaskUpdate updateTask = (LoaderTaskUpdate) new LoaderTaskUpdate(this,
					is_first).execute();

			updateTask.setOnLoaderTaskFinishedListener(this);
		}
	}

	public void startFileDownload() {
		DownloaderTask downloaderTask = (DownloaderTask) new DownloaderTask(this).execute();
		downloaderTask.setOnDownloaderTaskFinishedListener(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case PERMISSION_REQUEST_CODE_WRITE_STORAGE:
				// If the permission is granted the file download starts; if refused, the main
				// activity opens with no delay.
				boolean writeResult = PermissionsFunctions.onRequestPermissionsResult(permissions, grantResults,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);

				if (writeResult) {
					DebugMode.printError("WRITE STORAGE ACCEPT!");

					DownloaderTask downloaderTask = (DownloaderTask) new DownloaderTask(this).execute();

					// When there is a result, do something with the result
					downloaderTask.setOnDownloaderTaskFinishedListener(this);

				} else {
					DebugMode.printError("WRITE STORAGE NOT ACCEPT!");

					startApp(false);
				}

				break;
		}

	}

	@Override
	public void onLoaderTaskFinished(String result) {
		DebugMode.log("task=" + result);

		// "hasUpdateData", "needUpdate" and "forceUpdate" run the check again. "updated" saves the
		// update date and then opens the app, and "hasUpdate" downloads files. Every other string,
		// including "noUpdate", opens the app after splashScreenWait.
		switch (result) {
			case "hasUpdateData":
			case "needUpdate":
				startUpdate();
				break;

			case "forceUpdate":
				startUpdate();
				break;

			case "noUpdate":
				startApp(true);
				break;

			case "updated":
				updateFinish();
				startApp(true);
				break;

			case "hasUpdate":
				startFileDownload();
				break;

			case "notUpdated":
			case "outofmemory":
			case "unknown":
			default:
				startApp(true);
				break;
		}
	}

	public void updateFinish() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		Date dateNow = new Date();

		// The same formatted date goes to the static field and to the "updated" preference, and
		// "first_time" becomes false.
		UpdateManager.updatedDate = UpdateManager.formater.format(dateNow);
		editor.putString("updated",
				UpdateManager.formater.format(dateNow));
		editor.putBoolean("first_time", false);
		editor.apply();
	}

	@Override
	public void onDownloaderTaskFinished() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		Date dateNow = new Date();

		UpdateManager.updatedDate = UpdateManager.formater.format(dateNow);
		editor.putString("updated",
				UpdateManager.formater.format(dateNow));
		editor.putBoolean("first_time", false);
		editor.apply();

		// After a download the main activity opens at once rather than after splashScreenWait.
		startApp(false);
	}

	@Override
	public void showAlertNoInternet(final boolean finish, DialogInterface.OnDismissListener onDismissListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(getResources().getString(R.string.TXT_ERRO_ATUALIZAR_DADOS_LIGACAO))
				.setCancelable(false).setPositiveButton(
						getResources().getString(R.string.Settings),
						new DialogInterface.OnClickListener() {
							// Settings opens Wi-Fi settings only while the device is still
							// offline. Either way the dialog closes, which fires any dismiss
							// listener.
							public void onClick(DialogInterface dialog, int id) {
								if (!Functions.isNetworkAvailable(getApplicationContext())) {
									dialog.cancel();

									Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
									startActivity(intent);
								} else {
									dialog.cancel();
								}
							}
						}).setNegativeButton(
						getResources().getString(R.string.Cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();

								if (finish)
									finish();
							}
						});

		builder.setTitle(getResources().getString(
				R.string.LBL_CHECK_INTERNET_CONNECTION));

		AlertDialog alert = builder.create();

		// If showing the dialog fails, the error is only printed, and the dismiss listener is
		// still attached below.
		try {
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (onDismissListener != null)
			alert.setOnDismissListener(onDismissListener);
	}
}
