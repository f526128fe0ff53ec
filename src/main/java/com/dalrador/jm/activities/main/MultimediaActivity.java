/*
 * Shows a paged grid of multimedia items, each a video or an image slideshow, fetched from the API
 * and shown through MultimediaAdapter. Each reply from the API is appended to multimediaObjs, and
 * num_noticias advances by the reply size, so the next request asks for the following page. After
 * each page the grid is rebuilt over the whole list. Tapping a cell opens WebActivity for videos
 * or SlideShowActivity for slideshows. When a later page comes back empty, the "more" button is
 * hidden.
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
import com.dalrador.jm.activities.webactivity.WebActivity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MultimediaActivity extends ActionBarSuperActivity implements ImageLoadingListener,APIListener.OnWaitForApiFinishListener,View.OnClickListener {
	
	/**
	 * Holds every item received so far, in arrival order; grid positions index straight into this
	 * list.
	 */
	private ArrayList<MultimediaObj> multimediaObjs = new ArrayList<MultimediaObj>();
	
	private ExpandableHeightGridView main_gridview_container;
    private MultimediaAdapter adapter;
	/**
	 * numMultimediaItems is the page size (columns × 3 lines), and num_noticias is the offset of
	 * the next page. For example, with 2 columns the page size is 6, and after one full page the
	 * offset is 6.
	 */
	private int numColumns=2,numLines=3,numMultimediaItems=numColumns*numLines,num_noticias=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multimedia);
		
		main_gridview_container = (ExpandableHeightGridView) findViewById(R.id.main_gridview_container);
		
		findViewById(android.R.id.empty).setVisibility(View.GONE);
		// The global image loader is configured before any request, so thumbnails can load as soon
		// as the grid fills.
		StartImageLoader(this, this);
		
		// The column count comes from a resource, so the page size is recomputed here before the
		// first request uses it.
		numColumns =getResources().getInteger(R.integer.numColumnsMultimedia);
		numMultimediaItems = numColumns*numLines;
		multimediaObjs = new ArrayList<MultimediaObj>();
		getDataFromAPI();
		
		Functions.setOnClickLister(this, R.id.obter_mais_button,this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		FirebaseHelper.setCurrentScreen(this, this.getClass().getSimpleName(), "Ver Lista Multimedia");
		SendAnalyticsScreenName("Multimédia");
	}
	
	/**
	 * With no network, shows the standard dialog and sends nothing, so the offset and list stay
	 * unchanged. Otherwise this activity is passed as the listener, and the reply arrives in
	 * OnWaitForApiFinish.
	 */
	private void getDataFromAPI() {
		if (!Functions.isNetworkAvailable(getApplicationContext())) {
			JornalFunctions.showDefaultNoNetErrorDialog(this);
			return;
		}
		APIHandler.getInstance(MultimediaActivity.this).getMultimedias(MultimediaActivity.this,num_noticias,numMultimediaItems,true);
	}
	
	
	/**
	 * One grid cell's data. Defaults are "--" for missing text and -1 for a missing code.
	 */
	public class MultimediaObj {
		Integer codigo = -1;
	    String data = "--",thumbnail = "";
	    boolean isVideo = false;
	    String title = "--";
	}

	@Override
	public void OnWaitForApiFinish(APIHandler.APIRequestEnum apiRequest, APIReturnClass apiReturn) {
		DebugMode.printError("Request = "+apiReturn.getHTMLasString());
		JSONArray data_array = apiReturn.getJSONArray();
		// A null or empty reply on the first page means there is nothing to show at all. On a
		// later page it means the list is exhausted, so the "more" button is removed.
		if (data_array == null || data_array.length() == 0) {
			if(num_noticias == 0) {
				findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
				DebugMode.printError("getMultimedias Vazio!");
			}else {
				
				findViewById(R.id.obter_mais_button).setVisibility(View.GONE);
			}
			return;
		}
		int length = data_array.length();
		if (length > 0) {
			findViewById(android.R.id.empty).setVisibility(View.GONE);
		}else if (length == 0) {
			findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
		}
		// The offset advances by the full reply size before parsing, so an entry that fails to
		// parse is still counted as fetched.
		num_noticias += length;
		
		for (int i = 0; i < data_array.length(); i++) {
			try {
				JSONObject multimedia_data = data_array.getJSONObject(i);
				MultimediaObj multimediaObj = new MultimediaObj();
				int codigo = SafeData.getSafeInt(multimedia_data,"codigo",-1);
				String title = SafeData.getSafeString(multimedia_data,"titulo","--");
				// When the key is missing, the thumbnail is "--" rather than empty. That means the
				// adapter's emptiness check skips loading only when the server sends an empty
				// value.
				String thumbnail = SafeData.getSafeString(multimedia_data, "image_file_name", "--");
				String data_publicacao = SafeData.getSafeString(multimedia_data, "data_publicacao", "--");
				String tipo = SafeData.getSafeString(multimedia_data, "tipo", "--");
				multimediaObj.codigo=codigo;
				multimediaObj.data=data_publicacao;
				multimediaObj.thumbnail=thumbnail;
				// Any type other than "slideshow", including the "--" default, is treated as
				// video.
				multimediaObj.isVideo= !tipo.equalsIgnoreCase("slideshow");
				multimediaObj.title=title;
				multimediaObjs.add(multimediaObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    	RefreshContainerLayout(multimediaObjs);
	}
	
	
	/**
	 * A new adapter is created over the full accumulated list each time, so the grid always shows
	 * every page fetched so far.
	 */
	public void RefreshContainerLayout(final ArrayList<MultimediaObj> multimediaObjs) {
		
		adapter = new MultimediaAdapter(this, multimediaObjs);
		main_gridview_container.setExpanded(true);
		main_gridview_container.setAdapter(adapter);
		
		main_gridview_container.setCacheColorHint(Color.TRANSPARENT);
		main_gridview_container.setPadding(0, 0, 0, 0);
		
		main_gridview_container.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes the same list that the adapter renders, so the clicked item
				// matches the cell.
				MultimediaObj multimediaObj = multimediaObjs.get(position);
				int codigo =  multimediaObj.codigo;
				if (!Functions.isNetworkAvailable(getApplicationContext())) {
					JornalFunctions.showDefaultNoNetErrorDialog(MultimediaActivity.this);
					return;
				}
				if(multimediaObj.isVideo) {
					SendAnalyticsScreenName("Multimédia - Vídeo - "+multimediaObj.title);
					Intent i = new Intent(getApplicationContext(),WebActivity.class);
					// The video page URL is the redirect endpoint with the item code appended, and
					// it opens in the in-app web activity.
					i.putExtra("url", "https://newsdesk.example/api/redirect_multimedia_video/"+codigo);
					i.putExtra("title",multimediaObj.title);
					i.putExtra("allowRotateActivity", true);
					i.putExtra("hide_action_bar", 1);
					startActivity(i);
				}else {
					SendAnalyticsScreenName("Multimédia - Imagens - "+multimediaObj.title);
					Intent i = new Intent(getApplicationContext(),SlideShowActivity.class);
					i.putExtra("EXTRA_NAME_CODIGO_MULTIMEDIA", codigo);
					i.putExtra("title",multimediaObj.title);
					startActivity(i);
				}
				// The view event is logged after either screen is launched. It is skipped when the
				// network check returns early.
				FirebaseHelper.newsViewEvent(getApplicationContext(), multimediaObj.codigo, multimediaObj.title, "Multimedia");
			}
	    });
	}
	
	/**
	 * Initialises the shared ImageLoader singleton with memory and disk caching as default
	 * options, and sets the given listener as the default listener. MultimediaAdapter runs the
	 * same setup in its constructor, which comes later.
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

	/**
	 * The four loading callbacks are empty; they exist only to satisfy ImageLoadingListener.
	 */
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.obter_mais_button:
			// Requests the next page, starting at the current offset.
			getDataFromAPI();
			break;

		default:
			break;
		}
	}
	
	
	
	
}
