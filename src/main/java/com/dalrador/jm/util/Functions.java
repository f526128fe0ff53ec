package com.dalrador.jm.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import org.json.JSONObject;

/**
 * General helpers: safe reads from cursors and JSON, network state, dialogs, intents to dial,
 * write an email, open a page or add a contact, and click registration by view id.
 */
public class Functions {

	// region Safe reads
	/**
	 * A missing column or a NULL value gives "".
	 */
	public static String getSafeString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		if (index < 0 || cursor.isNull(index))
			return "";
		return cursor.getString(index);
	}

	public static String getSafeString(JSONObject json, String key) {
		return SafeData.getSafeString(json, key);
	}

	public static int getSafeInt(Cursor cursor, String column) {
		return getSafeInt(cursor, column, 0);
	}

	/**
	 * A missing column or a NULL value gives default_value.
	 */
	public static int getSafeInt(Cursor cursor, String column, int default_value) {
		int index = cursor.getColumnIndex(column);
		if (index < 0 || cursor.isNull(index))
			return default_value;
		return cursor.getInt(index);
	}

	public static int getSafeInt(JSONObject json, String key) {
		return getSafeInt(json, key, 0);
	}

	public static int getSafeInt(JSONObject json, String key, int default_value) {
		return SafeData.getSafeInt(json, key, default_value);
	}

	/**
	 * Any value other than 0 is true. A missing column or a NULL value gives default_value.
	 */
	public static boolean getSafeBooleanFromInt(Cursor cursor, String column, boolean default_value) {
		int index = cursor.getColumnIndex(column);
		if (index < 0 || cursor.isNull(index))
			return default_value;
		return cursor.getInt(index) != 0;
	}

	/**
	 * Any number other than 0 is true; a JSON boolean is taken as it is. A missing key or a JSON
	 * null gives default_value.
	 */
	public static boolean getSafeBooleanFromInt(JSONObject json, String key, boolean default_value) {
		if (json.isNull(key))
			return default_value;
		Object value = json.opt(key);
		if (value instanceof Boolean)
			return (Boolean) value;
		return json.optInt(key, default_value ? 1 : 0) != 0;
	}
	// endregion

	/**
	 * Removes every HTML tag, keeping the text between them.
	 */
	public static String strip_tags(String text) {
		return text.replaceAll("<[^>]*>", "");
	}

	/**
	 * Scales the bitmap to the given width, keeping its aspect ratio.
	 */
	public static Bitmap getResizedWidthBitmap(Bitmap bitmap, int width) {
		int height = Math.max(1, Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth())));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null)
			return false;
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	// region Dialogs
	public static void createDialogNotification(Activity activity, String title, String message) {
		createDialogNotification(activity, title, message, false);
	}

	/**
	 * An OK dialog. With finishActivity set, closing the dialog also closes the activity.
	 */
	public static void createDialogNotification(final Activity activity, String title, String message, final boolean finishActivity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null);

		if (finishActivity) {
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					activity.finish();
				}
			});
		}

		builder.show();
	}
	// endregion

	// region Intents
	/**
	 * These are started with FLAG_ACTIVITY_NEW_TASK, so callers may pass the application
	 * context.
	 */
	public static void makeCall(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void sendEmail(Context context, String email) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openBrowserURL(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens the system's insert-contact screen filled with the given fields.
	 */
	public static void addContact(Context context, String name, String phone, String email, String address) {
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
		intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
		intent.putExtra(ContactsContract.Intents.Insert.POSTAL, address);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	// endregion

	// region Click listeners
	public static void setOnClickLister(Activity activity, int id, View.OnClickListener listener) {
		activity.findViewById(id).setOnClickListener(listener);
	}

	/**
	 * For a view tree such as the sliding menu: the id is looked up among its descendants.
	 */
	public static void setOnClickLister(View parent, int id, View.OnClickListener listener) {
		parent.findViewById(id).setOnClickListener(listener);
	}
	// endregion
}
