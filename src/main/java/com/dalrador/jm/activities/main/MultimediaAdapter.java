/*
 * Turns each MultimediaObj into a grid cell showing a thumbnail, a title, a formatted publish date
 * and, for videos, a video icon. The thumbnail is fetched from a server endpoint keyed by the item
 * code, not by the thumbnail file name. The file name only decides whether a fetch is made at all.
 */
package com.dalrador.jm.activities.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalrador.jm.R;
import com.dalrador.jm.specific.JornalFunctions;

import java.util.ArrayList;

public class MultimediaAdapter extends ArrayAdapter<MultimediaActivity.MultimediaObj> implements ImageLoadingListener {
	/**
	 * This is the list passed in by MultimediaActivity; positions given to getView index into it.
	 */
	public ArrayList<MultimediaActivity.MultimediaObj> objects;
	private Context mContext;
	

	public MultimediaAdapter(Context context, ArrayList<MultimediaActivity.MultimediaObj> values) {
		super(context, R.layout.multimedia_item, values);
		mContext = context;
		objects = values;
		// Reconfigures the shared image loader and makes this adapter the default loading
		// listener.
		StartImageLoader(context,this);
	}
	
	/**
	 * Same setup as MultimediaActivity.StartImageLoader: memory and disk caching as default
	 * options, with the given listener as default.
	 */
	public static void StartImageLoader(Context context,ImageLoadingListener imageLoadingListener) {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context)
		.defaultDisplayImageOptions(options);

		ImageLoader.getInstance().init(config.build());
		ImageLoader.getInstance().setDefaultLoadingListener(imageLoadingListener);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent ) {
		MultimediaActivity.MultimediaObj multimediaObj = objects.get(position);
		// A fresh cell is inflated on every call, and convertView is not used.
		View view = View.inflate(mContext, R.layout.multimedia_item, null);
		// get the row layout and data object for this row
		ImageView multimedia_thumbnail = (ImageView) view.findViewById(R.id.multimedia_thumbnail);
		TextView multimedia_title=(TextView) view.findViewById(R.id.multimedia_title);
		TextView multimedia_date=(TextView) view.findViewById(R.id.multimedia_date);
		ImageView multimedia_icon;
		// Only video items get the icon image set; slideshow cells keep whatever the layout
		// defines.
		if(multimediaObj.isVideo) {
			multimedia_icon = (ImageView) view.findViewById(R.id.multimedia_icon);
			multimedia_icon.setImageResource(R.drawable.multimedia_btn_video);	
		}
		String url = "https://newsdesk.example/api/get_multimedia_imagem/"+multimediaObj.codigo;
		// Skips the image request only when the stored name is an empty string.
		if(!multimediaObj.thumbnail.isEmpty()) {
			JornalFunctions.displayImage(mContext,url,multimedia_thumbnail);
		}
		multimedia_title.setText(multimediaObj.title);
		multimedia_date.setText(JornalFunctions.getDateNewsFormated(mContext, multimediaObj.data));
		return view;

	}

	
	
	/**
	 * The four loading callbacks are empty; they exist only to satisfy ImageLoadingListener.
	 */
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		
		
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
		
	}
}
