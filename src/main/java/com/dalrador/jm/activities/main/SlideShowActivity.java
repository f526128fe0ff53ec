/*
 * Shows the images of one multimedia slideshow as a grid. onCreate reads the slideshow code and an
 * optional title, checks the network and asks the API for the slides; the answer, a JSON array,
 * becomes a list of SlideShowObj sorted by image_order and handed to a new SlideShowAdapter.
 * Tapping a cell passes the whole list to SlideShowViewActivity through its static field and the
 * cell position through the intent, so both screens index the same sorted list.
 */
package com.dalrador.jm.activities.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalrador.jm.R;
import com.dalrador.jm.activities.actionbar.ActionBarSuperActivity;
import com.dalrador.jm.network.newapi.APIHandler;
import com.dalrador.jm.network.newapi.APIListener;
import com.dalrador.jm.network.newapi.APIReturnClass;
import com.dalrador.jm.specific.JornalFunctions;
import com.dalrador.jm.ui.ExpandableHeightGridView;
import com.dalrador.jm.util.DebugMode;
import com.dalrador.jm.util.FirebaseHelper;
import com.dalrador.jm.util.Functions;
import com.dalrador.jm.util.SafeData;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlideShowActivity extends ActionBarSuperActivity implements ImageLoadingListener,APIListener.OnWaitForApiFinishListener{
	public static final String EXTRA_NAME_CODIGO_MULTIMEDIA = "EXTRA_NAME_CODIGO_MULTIMEDIA";
	
	private ExpandableHeightGridView main_gridview_container;

	private SlideShowAdapter adapter;
	
	/**
	 * Replaced, not appended to, on each API answer.
	 */
	private ArrayList<SlideShowObj> slideShowObjs = new ArrayList<SlideShowObj>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slideshow);
		main_gridview_container = (ExpandableHeightGridView) findViewById(R.id.main_gridview_container);
		
		StartImageLoader(this, this);
		
		// -1 when the extra is missing; it is still sent to the API.
		int codigo = getIntent().getExtras().getInt(EXTRA_NAME_CODIGO_MULTIMEDIA, -1);
		
		String slideShowTitle = getIntent().getExtras().getString("title", "");
		if(!slideShowTitle.isEmpty()) this.setTitle(slideShowTitle);
		
		
		// Without network the empty view shows and no request is made.
		if(!Functions.isNetworkAvailable(getApplicationContext()))
		{
			JornalFunctions.showDefaultNoNetErrorDialog(this);
			findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
			return;
		}
		
		APIHandler.getInstance(this).getMultimediaSlideshow(this,codigo,true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		FirebaseHelper.setCurrentScreen(this, getClass().getSimpleName(),"Ver Slide Noticia");
	
	}
	
	@Override
	public void OnWaitForApiFinish(APIHandler.APIRequestEnum apiRequest,
			APIReturnClass apiReturn) {
		DebugMode.printError("Request = " + apiReturn.getHTMLasString());
		JSONArray jArray = apiReturn.getJSONArray();
		if (jArray == null) {
			DebugMode.printError("getMultimediaSlideshow Vazio!");
			return;
		}
		// An empty array shows the empty view and still goes on to set an empty adapter.
		if(jArray.length()==0)
			findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
		
		slideShowObjs = new ArrayList<SlideShowObj>();
		for (int i = 0;i<jArray.length();i++ ) {
			JSONObject jObj = null;
		
			// A bad element is logged and skipped; the rest of the slides are kept.
			try {
			jObj = jArray.getJSONObject(i);

			SlideShowObj obj = new SlideShowObj();
			int codigo = SafeData.getSafeInt(jObj, "codigo", -1);
			String thumb_path = SafeData.getSafeString(jObj, "thumb_path", "");
			String image_path = SafeData.getSafeString(jObj, "image_path", "");
			// A missing order becomes -1, so such slides sort before those with order 0 or more.
			int image_order = SafeData.getSafeInt(jObj, "image_order", -1);
			
			obj.codigo = codigo;
			obj.thumb_path = thumb_path;
			obj.image_path = image_path;
			obj.image_order = image_order;
			
			slideShowObjs.add(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Ascending by image_order, e.g. orders 3, 1, 2 give 1, 2, 3; Collections.sort is stable,
		// so equal orders keep the server's order.
		Collections.sort(slideShowObjs);
		RefreshContainerLayout(slideShowObjs);
	}
	
	public void RefreshContainerLayout(ArrayList<SlideShowObj> slideShowObjs)
	{
		// A new adapter is built on each call; its constructor re-runs the image loader setup with
		// the adapter as default listener, replacing this activity.
		adapter = new SlideShowAdapter(this,slideShowObjs);
		this.main_gridview_container.setExpanded(true);
		main_gridview_container.setAdapter(adapter);
		main_gridview_container.setCacheColorHint(Color.TRANSPARENT);
		main_gridview_container.setPadding(0,0,0,0);
		
		// Final copy so the click listener can hold the list given to this call.
		final ArrayList<SlideShowObj> slideshow = slideShowObjs;
		
		main_gridview_container.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The static list must be set before startActivity, since the viewer reads it in
				// onCreate and closes when it is null or empty.
				SlideShowViewActivity.slideShowObjs = slideshow;
				Intent it = new Intent(getApplicationContext(),SlideShowViewActivity.class);
				it.putExtra("position", position);
				startActivity(it);
			}
		});
	}
	
	/**
	 * Same setup as in SlideShowAdapter: memory and disk caching defaults, init of the ImageLoader
	 * singleton, and this caller as default listener.
	 */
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
	
	/**
	 * Inner class, so each instance holds a reference to the activity that created it.
	 */
	public class SlideShowObj implements Comparable<SlideShowObj>{
		int codigo = -1;
		String thumb_path = "";
		String image_path = "";
		/**
		 * Default 0 here, but parsed slides get -1 when the field is absent.
		 */
		int image_order = 0;
		
		@Override
		public int compareTo(SlideShowObj another) {
			// Negative, zero or positive by order difference, e.g. 5 against 2 gives 3, placing
			// the order-5 slide later.
			return this.image_order-another.image_order;
		}
	}
}
