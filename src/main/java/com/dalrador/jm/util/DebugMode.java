package com.dalrador.jm.util;

import android.content.Context;
import android.util.Log;

/**
 * Debug output to android.util.Log, and the debug switch read by DownloaderTask.
 */
public class DebugMode {

	public static final String TAG = "DebugMode";

	/**
	 * When true, DownloaderTask skips the download of missing files. Off, so the normal download
	 * path runs.
	 */
	private static final boolean BYPASS_FILES_DOWNLOAD = false;

	public static boolean bypass_files_download(Context context) {
		return BYPASS_FILES_DOWNLOAD;
	}

	/**
	 * Takes any object (a String, or the list of form pairs GuestlyApiNetworkMediator logs) and
	 * logs its text.
	 */
	public static void log(Object message) {
		Log.d(TAG, String.valueOf(message));
	}

	public static void printError(String message) {
		Log.e(TAG, String.valueOf(message));
	}
}
