/*
 * Shows the cover of the latest printed edition of the type named in the intent. onCreate sets up
 * the shared image loader with this activity as default listener, then, if the network is up, asks
 * the API for the edition. The answer gives the edition date, which becomes the title, and cover
 * file names that are turned into full URLs; the cover is then displayed and, once loaded, made
 * zoomable. The button opens the type's cover page in WebActivity and logs an event.
 */
package com.dalrador.jm.activities.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalrador.jm.R;
import com.dalrador.jm.activities.actionbar.ActionBarSuperActivity;
import com.dalrador.jm.activities.webactivity.WebActivity;
import com.dalrador.jm.network.newapi.APIHandler;
import com.dalrador.jm.network.newapi.APIListener;
import com.dalrador.jm.network.newapi.APIReturnClass;
import com.dalrador.jm.specific.JornalFunctions;
import com.dalrador.jm.util.DebugMode;
import com.dalrador.jm.util.FirebaseHelper;
import com.dalrador.jm.util.Functions;
import com.dalrador.jm.util.SafeData;

import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PrintedEditionActivity  extends ActionBarSuperActivity implements APIListener.OnWaitForApiFinishListener,ImageLoadingListener, View.OnClickListener {
	public static final String EXTRA_NAME_PRINTED_EDITION_TYPE = "EXTRA_NAME_PRINTED_EDITION_TYPE";
	
	int codigo = -1;
	/**
	 * "jm" unless the intent overrides it; any other value, in any letter case, is reported as
	 * DESPORTO in analytics.
	 */
	private String type = "jm";
	String data_edicao = "--";
	String capa_image_file_name = "";
	String capa_thumb_image_file_name= "";
	
	private ImageView simplePhoto = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printed_edition);
		simplePhoto = (ImageView) findViewById(R.id.imageview);
		// The loader is configured here, before any display call is made further down.
		StartImageLoader(this, this);
		
		type = getIntent().getExtras().getString(EXTRA_NAME_PRINTED_EDITION_TYPE, type);
		
		Functions.setOnClickLister(this,R.id.obter_mais_button,this);
		
		// With no network the empty view shows and no request is sent; the button checks the
		// network again on its own.
		if(!Functions.isNetworkAvailable(getApplicationContext()))
		{
			JornalFunctions.showDefaultNoNetErrorDialog(this);
			findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
			return;
		}
		
		APIHandler.getInstance(this).getEdicaoImpressa(this,type,true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		FirebaseHelper.setCurrentScreen(this, getClass().getSimpleName(),"Ver Edicao Impressa");
		// Sent on every resume, e.g. type "jm" gives "Edição Impressa - JM".
		SendAnalyticsScreenName("Edição Impressa - "+(type.equalsIgnoreCase("jm")?"JM":"DESPORTO"));
	}
	
	@Override
	public void OnWaitForApiFinish(APIHandler.APIRequestEnum apiRequest,
			APIReturnClass apiReturn) {
		DebugMode.printError("Request = " + apiReturn.getHTMLasString());
		JSONObject json = apiReturn.getJSONObject();
		if (json == null) {
			DebugMode.printError("getEdicaoImpressa Vazio!");
			return;
		}
		// An empty object still falls through with the defaults: codigo -1, title "--" and empty
		// file names, so no cover is loaded.
		if(json.length()==0)
			findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
		
		
		Log.d("JSON-STRING",json.toString());
		codigo = SafeData.getSafeInt(json, "codigo", -1);
		data_edicao = SafeData.getSafeString(json, "data_edicao","--");
		
		capa_image_file_name = SafeData.getSafeString(json,"capa_image_file_name");
		Log.d("CAPA-NAME",capa_image_file_name);
		capa_thumb_image_file_name = SafeData.getSafeString(json,"capa_thumb_image_file_name");
		Log.d("CAPA-NAME-THUMB",capa_thumb_image_file_name);
		
		if(!capa_image_file_name.isEmpty()) capa_image_file_name = "https://journal.example/file/index/"+capa_image_file_name;
		if(!capa_thumb_image_file_name.isEmpty()) capa_thumb_image_file_name = "https://journal.example/file/index/"+capa_thumb_image_file_name;
		
		
		if(!data_edicao.isEmpty()) this.setTitle(data_edicao);
		
		refreshLayout();
	}
	
	private void refreshLayout()
	{
		// Only the full-size cover is displayed here; the thumbnail URL is not used by this
		// method.
		if(!capa_image_file_name.isEmpty())
			JornalFunctions.displayImage(this,capa_image_file_name,simplePhoto);
	}
	
	/**
	 * Builds default options that cache images in memory and on disk, initialises the ImageLoader
	 * singleton with them and makes the given listener its default; SlideShowActivity and
	 * SlideShowAdapter run the same setup, and whichever runs last holds the default listener.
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

		// Fit the cover in the view and allow zooming
		PhotoViewAttacher attacher = new PhotoViewAttacher(simplePhoto);
		attacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason reason) {
		
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.obter_mais_button)
		{
			if(!Functions.isNetworkAvailable(getApplicationContext()))
			{
				JornalFunctions.showDefaultNoNetErrorDialog(this);
				return;
			}
			Log.d("CALL URL", "VER EDICAO");
			
			Intent it = new Intent(this, WebActivity.class);
			String title = getResources().getString(R.string.lbl_edicao_impressa);
			// The web page URL uses the raw type, e.g. type "jm" gives .../capa/jm.
			it.putExtra("url", "https://journal.example/capa/"+type);
			it.putExtra("title", title);
			String typeEv = type.equalsIgnoreCase("jm")?"JM":"DESPORTO";
			// The view event is logged before the web activity starts.
			FirebaseHelper.printedEditionViewEvent(getApplicationContext(), typeEv);
			startActivity(it);
		}
		
	}
}
