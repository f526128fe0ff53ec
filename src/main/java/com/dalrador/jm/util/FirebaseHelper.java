package com.dalrador.jm.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends the app's screens and events to Firebase Analytics.
 */
public class FirebaseHelper {

	/**
	 * Reports a screen as a "screen_view" event: screen_class is the activity's class name and
	 * screen_name the readable label.
	 */
	public static void setCurrentScreen(Activity activity, String screenClass, String screenName) {
		Bundle params = new Bundle();
		params.putString("screen_name", screenName);
		params.putString("screen_class", screenClass);
		FirebaseAnalytics.getInstance(activity).logEvent("screen_view", params);
	}

	/**
	 * One item opened (news, chronicle, opinion, necrology, multimedia): its id, title and the
	 * place it was opened from ("Destaques", "Notificacao", a category name...).
	 */
	public static void newsViewEvent(Context context, int id, String title, String from) {
		Bundle params = new Bundle();
		params.putInt("id", id);
		params.putString("title", title);
		params.putString("from", from);
		FirebaseAnalytics.getInstance(context).logEvent("news_view", params);
	}

	/**
	 * A section chosen in the menu, under the label given.
	 */
	public static void selectContentEvent(Context context, String contentType) {
		Bundle params = new Bundle();
		params.putString("content_type", contentType);
		FirebaseAnalytics.getInstance(context).logEvent("select_content", params);
	}

	/**
	 * A printed edition opened: "JM" or "DESPORTO".
	 */
	public static void printedEditionViewEvent(Context context, String type) {
		Bundle params = new Bundle();
		params.putString("type", type);
		FirebaseAnalytics.getInstance(context).logEvent("printed_edition_view", params);
	}
}
