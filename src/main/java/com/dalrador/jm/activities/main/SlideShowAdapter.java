/*
 * Supplies the grid cells for a slideshow: each position gets a freshly inflated slideshow_item
 * whose thumbnail view loads that slide's image_path. The constructor re-runs the global image
 * loader setup with the adapter as default listener, and its loading callbacks do nothing, so
 * registering it only replaces the earlier listener.
 */
package com.dalrador.jm.activities.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalrador.jm.R;
import com.dalrador.jm.specific.JornalFunctions;

import java.util.ArrayList;

public class SlideShowAdapter extends ArrayAdapter<SlideShowActivity.SlideShowObj> implements ImageLoadingListener {

	private Context mContext;
	/**
	 * The same list the superclass holds, so the item count and getView see the same slides in the
	 * same sorted order.
	 */
	public ArrayList<SlideShowActivity.SlideShowObj> objects;
	
	public SlideShowAdapter(Context context, ArrayList<SlideShowActivity.SlideShowObj> objects) {
		super(context, R.layout.slideshow_item, objects);
		this.mContext = context;
		this.objects = objects;
		
		// This makes the adapter the loader's default listener, replacing the activity set in
		// SlideShowActivity.onCreate.
		StartImageLoader(context,this);
	}

	public static void StartImageLoader(Context context,ImageLoadingListener imageLoadingListener)
	{
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
	    .cacheInMemory(true)
	    .cacheOnDisk(true)
	    .build();
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
	    .defaultDisplayImageOptions(defaultOptions)
	    .build();
		ImageLoader.getInstance().init(config);
		ImageLoader.getInstance().setDefaultLoadingListener(imageLoadingListener);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// position indexes the sorted list, matching the index passed to the viewer on tap.
		SlideShowActivity.SlideShowObj slideShowObj = objects.get(position);
		
		// A new item view is inflated every time; convertView is not reused
		View view = View.inflate(mContext,R.layout.slideshow_item, null);
		ImageView thumbnail = (ImageView) view.findViewById(R.id.multimedia_thumbnail);
		
		// The full image path is loaded into the cell, not thumb_path; an empty path leaves the
		// layout's own image.
		if(!slideShowObj.image_path.isEmpty()) JornalFunctions.displayImage(mContext, slideShowObj.image_path, thumbnail);
		
		return view;

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason reason) {
		
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}
	
}
