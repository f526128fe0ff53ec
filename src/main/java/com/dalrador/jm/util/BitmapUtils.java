package com.dalrador.jm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

	/**
	 * Decodes the image at uri subsampled by a power of two, so that its longer side is at most
	 * about size pixels. Throws when the file cannot be opened; returns null when it is not an
	 * image.
	 */
	public static Bitmap getThumbnail(Uri uri, Context context, int size) throws IOException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;

		InputStream input = context.getContentResolver().openInputStream(uri);
		try {
			BitmapFactory.decodeStream(input, null, bounds);
		} finally {
			input.close();
		}

		if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
			return null;

		int originalSize = Math.max(bounds.outWidth, bounds.outHeight);
		int sampleSize = 1;
		while (originalSize / (sampleSize * 2) >= size)
			sampleSize *= 2;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;

		input = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(input, null, options);
		} finally {
			input.close();
		}
	}
}
