/*
 * Shows the drawable held in the static photo field full screen with pinch zoom, so a caller must
 * set that field before starting this activity.
 */
package com.dalrador.jm.activities.others;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.dalrador.jm.R;
import com.dalrador.jm.activities.actionbar.ActionBarSuperActivity;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SimplePhotoViewer extends ActionBarSuperActivity {
	public static Drawable photo;
	private ImageView simplePhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_photo_view);

		simplePhoto = findViewById(R.id.simple_photo_iv);

		// With no photo the image view stays empty and the action bar stays visible.
		if (photo == null) {
			return;
		}

		simplePhoto.setImageDrawable(photo);
		new PhotoViewAttacher(simplePhoto);
		getActionBar().hide();
	}
}
