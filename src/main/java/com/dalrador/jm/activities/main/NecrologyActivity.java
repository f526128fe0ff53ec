/*
 * Lists the death notices for one selected day, with previous and next buttons to move the day.
 * Each API reply replaces the rows of the local "Necrologia" table, and the visible list is then
 * rebuilt from that table, so the table is the list's only source. On creation, whatever rows are
 * already in the table are drawn at once, before the current day is requested. Each row loads a
 * circular photo and opens the detail screen when tapped.
 */
package com.dalrador.jm.activities.main;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalrador.jm.R;
import com.dalrador.jm.activities.actionbar.ActionBarSuperActivity;
import com.dalrador.jm.data.Database;
import com.dalrador.jm.network.newapi.APIHandler;
import com.dalrador.jm.network.newapi.APIListener;
import com.dalrador.jm.network.newapi.APIReturnClass;
import com.dalrador.jm.specific.JornalFunctions;
import com.dalrador.jm.util.DebugMode;
import com.dalrador.jm.util.FirebaseHelper;
import com.dalrador.jm.util.Functions;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NecrologyActivity extends ActionBarSuperActivity implements View.OnClickListener,APIListener.OnWaitForApiFinishListener, ImageLoadingListener {
	
	/**
	 * The display format uses month names in the default locale. The server format is the
	 * ISO-style year-month-day string sent as the request's day.
	 */
	private SimpleDateFormat dayFormatter                   = new SimpleDateFormat("dd MMMM yyyy");
	private SimpleDateFormat dayFormatterServer             = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Starts at today and is shifted one day at a time by the navigation buttons; it is the single
	 * source for both the request and the header.
	 */
	private Calendar currentDay;
	private TextView necrology_day;
	
	private LinearLayout necrology_container;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.necrology_activity);
		
		FirebaseHelper.setCurrentScreen(this, this.getClass().getSimpleName(), "Ver Lista Necrologia");
		
		JornalFunctions.StartImageLoader(this, this);
		
		necrology_container = (LinearLayout) findViewById(R.id.necrology_container);
		// Contentor Vazio
		findViewById(android.R.id.empty).setVisibility(View.GONE);
		
		necrology_day = (TextView) findViewById(R.id.necrology_day);
		currentDay = Calendar.getInstance();
		
		Functions.setOnClickLister(this, R.id.necrology_previous, this );
		Functions.setOnClickLister(this, R.id.necrology_next, this );
		
		RefreshNecrology();
		getDataFromAPI();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SendAnalyticsScreenName("Necrologia");
	}
	
	private void getDataFromAPI() {
		// Sends the selected day in server format, with this activity as the listener for the
		// reply.
		APIHandler.getInstance(this).getNecrologia(NecrologyActivity.this,dayFormatterServer.format(currentDay.getTime()),true);
	}
	
	
	private void RefreshNecrology() {
		// Removes old rows first, so a rebuild never appends to a previous day's list.
		necrology_container.removeAllViews();
		final String day = dayFormatter.format(currentDay.getTime());
		necrology_day.setText(day);
		
		Cursor necrologia = Database.getData("Necrologia");
		necrologia.moveToFirst();
		// Adds one inflated row per table row until the cursor passes the last one. An empty table
		// leaves the container empty.
		while (!necrologia.isAfterLast()) {
			
			View row = LayoutInflater.from(this).inflate(R.layout.necrology_row_item, null);
	
			TextView necrology_row_name = (TextView) row.findViewById(R.id.necrology_row_name);
			ImageView necrology_row_image = (ImageView) row.findViewById(R.id.necrology_row_image);
			TextView necrology_row_ocasion = (TextView) row.findViewById(R.id.necrology_row_ocasion);
			TextView necrology_row_date = (TextView) row.findViewById(R.id.necrology_row_date);
			
			// Get Data
			final int id 									= necrologia.getInt(necrologia.getColumnIndex("_id"));
			final String titulo 							= necrologia.getString(necrologia.getColumnIndex("titulo"));
			final String ocasiao 							= necrologia.getString(necrologia.getColumnIndex("ocasiao"));
	
			//---------Preencher conteúdo---------------------
			necrology_row_name.setText(JornalFunctions.FormatText(titulo));			
			necrology_row_ocasion.setText(JornalFunctions.FormatText(ocasiao));
			// Every row shows the selected day, not the row's stored publish date.
			necrology_row_date.setText(day);
			// The photo URL is keyed by the stored _id, which holds the server's "codigo".
			JornalFunctions.displayImage(this, "https://newsdesk.example/api/get_necrologia_imagem/"+id, necrology_row_image);	
			
			necrology_container.addView(row);	
			
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The detail screen receives the row id for its table lookup, together with
					// the displayed day string.
					JornalFunctions.ShowNecrologyDetails(getApplicationContext(), id, day);
				}
			});
			necrologia.moveToNext();
		}
		necrologia.close();
	}

	@Override
	public void onClick(View v) {
		// Any click runs the refetch below; only these two ids move the day first.
		switch (v.getId()) {

		case R.id.necrology_next:
			currentDay.add(Calendar.DAY_OF_YEAR, 1);
			break;
		case R.id.necrology_previous:
			currentDay.add(Calendar.DAY_OF_YEAR, -1);
			break;
		}
		getDataFromAPI();
	}

	@Override
	public void OnWaitForApiFinish(APIHandler.APIRequestEnum apiRequest, APIReturnClass apiReturn) {
		DebugMode.printError("Request = "+apiReturn.getHTMLasString());
		JSONArray data_array = apiReturn.getJSONArray();
		// With no array at all, this shows the empty view and returns before the table or the list
		// is touched.
		if (data_array == null) {
			findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
			DebugMode.printError("getNecrologia Vazio!");
			return;
		}
		// Clears the table so it holds only this reply's notices; the detail screen also reads
		// from it.
		Database.deleteRows("Necrologia");
		int length = data_array.length();
		if (length > 0) {
			findViewById(android.R.id.empty).setVisibility(View.GONE);
		}else if (length == 0) {
			findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < data_array.length(); i++) {
			try {
				//------Make object out of Json Object---------------
				ContentValues cv = new ContentValues();
				JSONObject necrology_data = data_array.getJSONObject(i);
				// The server code becomes the local _id, which the row click and the image URL
				// later rely on.
				cv.put("_id", Functions.getSafeInt(necrology_data,"codigo"));
				cv.put("titulo", Functions.getSafeString(necrology_data,"titulo"));
				cv.put("alias", Functions.getSafeString(necrology_data,"alias"));
				cv.put("ocasiao", Functions.getSafeString(necrology_data,"ocasiao"));
				cv.put("foto_file_name", Functions.getSafeString(necrology_data,"foto_file_name")); // File Name
				cv.put("image_file_name", Functions.getSafeString(necrology_data, "image_file_name"));
				cv.put("data_publicacao", Functions.getSafeString(necrology_data,"data_publicacao"));
				// A missing view count is stored as 0.
				cv.put("visualizacoes", Functions.getSafeInt(necrology_data,"visualizacoes",0));
				//-------Put on Database-----------
				Database.setData("Necrologia", cv);
				cv.clear();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Redraws the list from the freshly written table.
		RefreshNecrology();
		
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
		
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		
	}

	/**
	 * Makes every loaded photo circular. This assumes the target view is an ImageView, because it
	 * is cast without a check.
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		view.setVisibility(View.VISIBLE);
		ImageView img = (ImageView) view;
		RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), loadedImage);
		roundedBitmapDrawable.setCircular(true);
		img.setImageDrawable(roundedBitmapDrawable);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
		
	}
	
}
