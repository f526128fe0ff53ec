/*
 * Shows a single death notice, looked up in the local "Necrologia" table by the id passed in the
 * intent, with its photo fetched by the same id. The day string in the intent is shown as the
 * date. Once the photo has loaded, tapping it opens a full-screen viewer, and the share menu
 * shares the title with a public page URL built from the id.
 */
package com.dalrador.jm.activities.main;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalrador.jm.R;
import com.dalrador.jm.activities.actionbar.ActionBarSuperActivity;
import com.dalrador.jm.activities.others.SimplePhotoViewer;
import com.dalrador.jm.data.Database;
import com.dalrador.jm.specific.JornalFunctions;
import com.dalrador.jm.util.DebugMode;
import com.dalrador.jm.util.FirebaseHelper;

public class NecrologyDetailsActivity extends ActionBarSuperActivity implements View.OnClickListener,ImageLoadingListener {
	/**
	 * Stays -1 when the intent has no id, and then the table lookup finds no row.
	 */
	private int necrology_id = -1;
	private String necrology_data = "";
	public static final String EXTRA_NECROLOGY_ID = "EXTRA_NECROLOGY_ID";
	/**
	 * Holds the day text chosen on the list screen; an absent extra becomes an empty string.
	 */
	public static String EXTRA_NECROLOGY_DAY = "EXTRA_NECROLOGY_DAY";
	
	private TextView necrology_row_name;
	private ImageView necrology_row_image;
	private TextView necrology_row_ocasion;
	private TextView necrology_row_date;
	
	/**
	 * Set only by the image callbacks; the photo tap is ignored until a load has completed.
	 */
	private boolean photoCompleted = false;
	private Bitmap photoBitmap = null;
	
	/**
	 * Both stay empty until a table row is found; the share action then uses these values.
	 */
	private String share_title = "";
	private String share_url = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.necrologydetailspage);
		
		JornalFunctions.StartImageLoader(this, this);
		
		necrology_id = getIntent().getIntExtra(EXTRA_NECROLOGY_ID,-1);
		necrology_data = getIntent().getStringExtra(EXTRA_NECROLOGY_DAY);
		if(necrology_data == null) {
			necrology_data = "";
		}
		
		necrology_row_name = (TextView) findViewById(R.id.necrology_row_name);
		necrology_row_ocasion = (TextView) findViewById(R.id.necrology_row_ocasion);
		necrology_row_date = (TextView) findViewById(R.id.necrology_row_date);
		necrology_row_image = (ImageView) findViewById(R.id.necrology_row_image);
		necrology_row_image.setOnClickListener(this);
		
		getDataFromCursor();
		getImageNecrology();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		FirebaseHelper.setCurrentScreen(this, this.getClass().getSimpleName(), "Ver detalhes necrologia");
		SendAnalyticsScreenName("Detalhes Necrologia");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_share, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_share) {
			JornalFunctions.ShareUrl(this, share_title,share_url);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void getImageNecrology() {
		String url_news_image = "https://newsdesk.example/api/get_necrologia_imagem/"+necrology_id;
		JornalFunctions.displayImage(this, url_news_image, necrology_row_image);
	}
	

	private void getDataFromCursor() {
		Cursor dados = Database.getDataBy("Necrologia", "_id", necrology_id);
		// With no matching row, shows an error toast and finishes the activity.
		if (!dados.moveToFirst()) {
			dados.close();
			Toast.makeText(getApplicationContext(), R.string.lbl_erro_aceder_mensagem, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// Fill data fields
		final int id 							= dados.getInt(dados.getColumnIndex("_id"));
		final String titulo 					= dados.getString(dados.getColumnIndex("titulo"));
		final String data_publicacao 			= dados.getString(dados.getColumnIndex("data_publicacao"));
		final String ocasiao 					= dados.getString(dados.getColumnIndex("ocasiao"));
		dados.close();
				
		share_title = titulo;
		// The shared link is the public notice page, built from the id that came from the intent.
		share_url = "https://newsdesk.example/necrologias/ver/"+necrology_id;
		FirebaseHelper.newsViewEvent(this, necrology_id, share_title, "Necrologia");
		
		necrology_row_name.setText(JornalFunctions.FormatText(titulo));
		necrology_row_ocasion.setText(JornalFunctions.FormatText(ocasiao));
		necrology_row_date.setText(necrology_data);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.necrology_row_image:
			if(!photoCompleted) {
				return;
			}
			// The bitmap is handed to the viewer through a static field before the viewer starts.
			SimplePhotoViewer.photo = new BitmapDrawable(getResources(),photoBitmap);
			Intent photoViewerIntent = new Intent(NecrologyDetailsActivity.this,SimplePhotoViewer.class);
			startActivity(photoViewerIntent);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		view.setVisibility(View.VISIBLE);
		ImageView img = (ImageView) view;
		photoCompleted = true;
		photoBitmap = loadedImage;
		// Clears the background, leaving only the loaded image visible.
		img.setBackground(null);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// A failed load resets the flag so that taps stay ignored.
		photoCompleted = false;
		String error_msg = "Error obtaining image... reason= undefined";
		try {
			error_msg = "error obtaining image... reason="+failReason.getCause().getMessage();
		}catch(java.lang.NullPointerException e) {
			error_msg = "Error obtaining image... reason= undefined";
		}
		DebugMode.printError(error_msg);
	}
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}
}
