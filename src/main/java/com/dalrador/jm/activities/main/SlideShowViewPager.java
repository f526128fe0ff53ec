/*
 * Supplies a ViewPager with one zoomable PhotoView page per slide. Each page shows a bundled logo
 * and, when the slide has an image path, hands that path to JornalFunctions.displayImage. Building
 * the adapter also sets up the process-wide ImageLoader with memory and disk caching, and
 * registers this adapter as its default loading listener; the listener callbacks do nothing. Each
 * page view is added straight to the container and also serves as the key object for its page.
 */
package com.dalrador.jm.activities.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalrador.jm.R;
import com.dalrador.jm.specific.JornalFunctions;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

class SlideShowViewPager extends PagerAdapter implements ImageLoadingListener {
	private final Context context;
	private final ArrayList<SlideShowActivity.SlideShowObj> slideShowObjs;

	SlideShowViewPager(Context context, ArrayList<SlideShowActivity.SlideShowObj> slideShowObjs) {
		this.context = context;
		this.slideShowObjs = slideShowObjs;
		// This runs on every construction, so each new adapter becomes the loader's default
		// listener.
		StartImageLoader(this.context, this);
	}

	@Override
	public int getCount() {
		return slideShowObjs.size();
	}

	@NonNull
	@Override
	public View instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(container.getContext());
		String image_path = slideShowObjs.get(position).image_path;

		// The logo is set first, so a page with an empty path still shows it.
		photoView.setImageResource(R.drawable.ic_jm_logo);

		if (!image_path.isEmpty())
			JornalFunctions.displayImage(context, image_path, photoView);

		container.addView(photoView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		return photoView;
	}


	@Override
	public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		// This holds because instantiateItem returns the PhotoView itself as the page key, and
		// destroyItem casts that same object back to a View.
		return view == object;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

	/**
	 * Builds default options that cache images both in memory and on disk, and applies them to the
	 * shared ImageLoader instance. The listener becomes the default for display calls that don't
	 * pass their own.
	 */
	public static void StartImageLoader(Context context, ImageLoadingListener imageLoadingListener) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(options)
				.build();

		ImageLoader.getInstance().init(config);
		ImageLoader.getInstance().setDefaultLoadingListener(imageLoadingListener);
	}
}
