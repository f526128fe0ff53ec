/*
 * Shows a single opinion piece. Its summary row is read from the local "Opiniao" table by the id
 * in the intent and shown at once, while a background API request fetches the full article and the
 * author's photo loads into the image view. When the API answers, the row is read and shown again,
 * and the full text replaces the introduction only if the continue button was already tapped; a
 * tap after the answer shows it straight away. The image loader callbacks keep the loaded bitmap
 * for the full-screen photo viewer and draw it as a circle, or fall back to the logo.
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

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalrador.jm.R;
import com.dalrador.jm.activities.actionbar.ActionBarSuperActivity;
import com.dalrador.jm.activities.others.SimplePhotoViewer;
import com.dalrador.jm.data.Database;
import com.dalrador.jm.network.newapi.APIHandler;
import com.dalrador.jm.network.newapi.APIListener;
import com.dalrador.jm.network.newapi.APIReturnClass;
import com.dalrador.jm.specific.Article;
import com.dalrador.jm.specific.JornalFunctions;
import com.dalrador.jm.util.DebugMode;
import com.dalrador.jm.util.FirebaseHelper;

import org.json.JSONObject;

public class OpinionDetailsActivity extends ActionBarSuperActivity implements APIListener.OnWaitForApiFinishListener, View.OnClickListener, ImageLoadingListener {
	public static final String EXTRA_OPINION_ID = "EXTRA_OPINION_ID";
	
	/**
	 * Stays -1 when the intent has no EXTRA_OPINION_ID, and is then used as is for the database
	 * lookup, the API request and the image and share URLs.
	 */
	private int opinion_id = -1;
	private Article fullArticle = null;
	/**
	 * Set only when the API returns a JSON object; while it is false, fullArticle is null and
	 * showFullArticle must not run.
	 */
	private boolean completedGetFullArticle = false;
	/**
	 * Set by a continue tap made before the answer arrived, so OnWaitForApiFinish shows the full
	 * text as soon as it comes.
	 */
	private boolean requestFullArticle = false;
	/**
	 * Gates opening the photo viewer; true only after a successful load and reset on a failed one.
	 */
	private boolean photoCompleted = false;
	private Bitmap photoBitmap = null;
	private ImageView opiniondetails_image;
	private TextView opiniondetails_opinante_nome, opiniondetails_opinante_cargo, 
						opiniondetails_title,opiniondetails_date,opiniondetails_text,opiniondetails_continue_button;
	
	/**
	 * Empty until getDataFromCursor fills them, so a share picked before that passes empty strings
	 * to ShareUrl.
	 */
	private String share_title = "";
	private String share_url = "";
	
	/**
	 * Set after the first getDataFromCursor run so the view event and screen name are reported
	 * once per activity instance.
	 */
	private boolean SentAnalytics = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.opiniondetailspage);
		opinion_id = getIntent().getIntExtra(EXTRA_OPINION_ID, -1);
		opiniondetails_image = (ImageView) findViewById(R.id.opiniondetails_image);
		opiniondetails_opinante_nome = (TextView) findViewById(R.id.opiniondetails_opinante_nome);
		opiniondetails_opinante_cargo = (TextView) findViewById(R.id.opiniondetails_opinante_cargo);
		opiniondetails_title = (TextView) findViewById(R.id.opiniondetails_title);
		opiniondetails_date = (TextView) findViewById(R.id.opiniondetails_date);
		opiniondetails_text = (TextView) findViewById(R.id.opiniondetails_text);
		opiniondetails_continue_button = (TextView) findViewById(R.id.opiniondetails_continue_button);
		opiniondetails_continue_button.setOnClickListener(this);
		
		// The cached row fills the views first, before the API answer and the photo arrive.
		getDataFromCursor();
		
		getFullArticle(false);
		getImageOpinion();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		FirebaseHelper.setCurrentScreen(this, getClass().getSimpleName(),"Ver Lista Opiniao");
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_share, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if(itemId == R.id.menu_share)
		{
			JornalFunctions.ShareUrl(this, share_title, share_url);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void getImageOpinion()
	{
		// The photo URL is built from the opinion id, e.g. id 42 gives .../get_opiniao_imagem/42.
		String url = "https://journal.example/api/get_opiniao_imagem/"+opinion_id;
		JornalFunctions.displayImage(this, url, opiniondetails_image,true);
	}
	
	private void getFullArticle(boolean showLoading) {
		// The answer comes back to OnWaitForApiFinish, since this activity is passed as the
		// listener; onCreate asks without a loading indicator, a continue tap with one.
		APIHandler.getInstance(this).getOpiniao(this, opinion_id, showLoading);
	}
	
	private void getDataFromCursor()
	{
		Cursor cursor_full_article =  Database.getDataBy("Opiniao", "_id", opinion_id);
		
		// An empty cursor means no cached row for this id: the user sees an error toast and the
		// activity closes. finish() only marks it to close, so onCreate still goes on to the API
		// and image requests.
		if(!cursor_full_article.moveToFirst())
		{
			cursor_full_article.close();
			Toast.makeText(getApplicationContext(), R.string.lbl_erro_aceder_mensagem, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		// The short introduction fills the text view here; the full body comes only from the API
		// article.
		String str_conteudo_noticia = cursor_full_article.getString(cursor_full_article.getColumnIndex("introducao"));
		String str_titulo_noticia = cursor_full_article.getString(cursor_full_article.getColumnIndex("titulo"));
		String str_data_publicacao = cursor_full_article.getString(cursor_full_article.getColumnIndex("data_publicacao"));
		String str_opinante_nome = JornalFunctions.FormatText(cursor_full_article.getString(cursor_full_article.getColumnIndex("opinante_nome")));
		String str_opinante_cargo = JornalFunctions.FormatText(cursor_full_article.getString(cursor_full_article.getColumnIndex("cargo")));
		cursor_full_article.close();
		
		share_title = str_titulo_noticia;
		// The share link points to the web page for the same id, e.g. id 42 gives
		// .../opinioes/ver/42.
		share_url = "https://journal.example/opinioes/ver/"+opinion_id;
				
		opiniondetails_title.setText(JornalFunctions.FormatText(str_titulo_noticia));				
		opiniondetails_text.setText(JornalFunctions.FormatText(str_conteudo_noticia));
		opiniondetails_date.setText(JornalFunctions.getDateNewsFormated(getApplicationContext(),str_data_publicacao));
		opiniondetails_opinante_nome.setText(JornalFunctions.FormatText(str_opinante_nome));
		opiniondetails_opinante_cargo.setText(JornalFunctions.FormatText(str_opinante_cargo));
		
		// getDataFromCursor runs again when the API answers; both reports are sent on the first run
		// only.
		if(!SentAnalytics)
		FirebaseHelper.newsViewEvent(this, opinion_id, share_title,"Opiniao");
		
		if(!SentAnalytics)
		SendAnalyticsScreenName("Opinião - "+str_titulo_noticia);
		
		SentAnalytics = true;
	}

	@Override
	public void OnWaitForApiFinish(APIHandler.APIRequestEnum apiRequest,
			APIReturnClass apiReturn) {
		// Handles the getOpiniao answer. A null JSON leaves completedGetFullArticle false, so a
		// later continue tap asks again.
		DebugMode.printError("Request = " + apiReturn.getHTMLasString());
		JSONObject json = apiReturn.getJSONObject();
		if (json == null) {
			DebugMode.printError("getOpinião Vazio!");
			return;
		}
		fullArticle = new Article(json);
		completedGetFullArticle = true;
		// Re-reading the row puts the introduction back in the text view, which is why the full
		// text is reapplied after it when a tap is pending.
		getDataFromCursor();
		if (requestFullArticle)
			showFullArticle();
	}

	private void showFullArticle() {
		opiniondetails_continue_button.setVisibility(View.GONE);
		
		// Introduction and body are joined with no separator, e.g. "Intro." and "Body" give
		// "Intro.Body".
		String textToUse = fullArticle.introducao + fullArticle.conteudo_noticia;
		opiniondetails_text.setText(JornalFunctions.FormatText(textToUse));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.opiniondetails_continue_button) {
			// Before the answer: request again, this time with a loading indicator, and flag the
			// tap; each such tap sends another request.
			if (!completedGetFullArticle) {
				getFullArticle(true);
				requestFullArticle = true;
			} else
				showFullArticle();
		}
		else if(v.getId() == R.id.opiniondetails_image)
		{
			// Taps on the photo do nothing until a bitmap has loaded.
			if(!photoCompleted) return;
			// The viewer gets the photo through a static field set just before it starts, not
			// through the intent.
			SimplePhotoViewer.photo = new BitmapDrawable(getResources(), photoBitmap);
			Intent it = new Intent(this,SimplePhotoViewer.class);
			startActivity(it);
		}
	}
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		photoCompleted = true;
		view.setVisibility(View.VISIBLE);
		ImageView img = (ImageView)view;
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The square bitmap is kept for the viewer while the view shows a circular copy.
		photoBitmap = bitmap;
		RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
		rbd.setCircular(true);
		 // applying rounded bitmap drawable to image view  
		img.setImageDrawable(rbd);
	}
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason reason) {
		// The logo replaces the photo and the viewer stays closed for this image.
		photoCompleted = false;
		ImageView img = (ImageView)view;
		img.setImageResource(R.drawable.logo_jm_v2_simple); 
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		try
		{
			// FailReason may carry no cause; the resulting NullPointerException is caught to log a
			// generic message instead.
			DebugMode.printError("error obtaining image... reason="+reason.getCause().getMessage());
		}
		catch(NullPointerException npe)
		{
			DebugMode.printError("Error obtaining image... reason= undefined");
		}
	}
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}
}
