// Stand-in for Firebase Analytics (com.google.firebase.analytics), a Google cloud service that needs Google Play services and Google's servers: it logs each event it is given.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * Logs every event to android.util.Log (tag "FirebaseAnalytics") and keeps it, as a line
 * "name {key=value, ...}" with the keys sorted, in {@link #loggedEvents}. While collection is off,
 * events are dropped, as the real service does.
 */
public final class FirebaseAnalytics {

	private static final String TAG = "FirebaseAnalytics";

	/** Every event logged so far in this process, oldest first. */
	public static final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<String>());

	private static FirebaseAnalytics instance;

	private volatile boolean collectionEnabled = true;

	private FirebaseAnalytics() {
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new FirebaseAnalytics();
		return instance;
	}

	public void setAnalyticsCollectionEnabled(boolean enabled) {
		collectionEnabled = enabled;
	}

	public void logEvent(String name, Bundle params) {
		if (!collectionEnabled)
			return;

		StringBuilder line = new StringBuilder(name).append(" {");
		if (params != null) {
			String separator = "";
			for (String key : new TreeSet<String>(params.keySet())) {
				line.append(separator).append(key).append('=').append(params.get(key));
				separator = ", ";
			}
		}
		line.append('}');

		Log.i(TAG, line.toString());
		loggedEvents.add(line.toString());
	}
}
