/*
 * Builds the newspaper home screen. onCreate reads the entries table into a column of row views
 * and the featured table into a list, sets up the sliding menu, registers the messaging token with
 * a remote service, and opens a news item or multimedia piece when a code arrives through
 * preferences or intent extras. onResume rebuilds the featured ViewPager and its dot indicator
 * each time and restores the page stored in current_index_view_pager, which the pager callbacks
 * keep up to date. Menu clicks go through onClick, which handles the contact items itself and
 * passes section items to onClickMenuItem, then closes the menu in every case.
 */
package com.dalrador.jm.activities.main;

import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalrador.jm.POJO.MultimediaObject;
import com.dalrador.jm.R;
import com.dalrador.jm.activities.actionbar.ActionBarSuperActivity;
import com.dalrador.jm.activities.contacts.ContactJMActivity;
import com.dalrador.jm.activities.contacts.ContactDalradorActivity;
import com.dalrador.jm.activities.webactivity.WebActivity;
import com.dalrador.jm.data.Database;
import com.dalrador.jm.network.protecmedida.mas.MasWebPushNotificationAPIClient;
import com.dalrador.jm.preferences.PreferencesHandler;
import com.dalrador.jm.specific.Article;
import com.dalrador.jm.specific.JornalFunctions;
import com.dalrador.jm.util.FirebaseHelper;
import com.dalrador.jm.util.Functions;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own click listener for the menu items, page-change listener for the featured pager
 * and image-loading listener, so all these callbacks share the fields below.
 */
public class MainActivity extends ActionBarSuperActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
		ImageLoadingListener {

	/**
	 * Preference keys read in onCreate. A nonzero news code opens that article; otherwise a
	 * nonzero multimedia code opens that item, and a stored type of 1 marks it as video.
	 */
	public static final String PREFERENCE_OPEN_NEWS = "PREFERENCE_OPEN_NEWS";
	public static final String PREFERENCE_OPEN_NEWS_MULTIMEDIA_TIPO = "PREFERENCE_OPEN_NEWS_MULTIMEDIA_TIPO";

	public static final String PREFERENCE_OPEN_NEWS_MULTIMEDIA = "PREFERENCE_OPEN_NEWS_MULTIMEDIA";
	/**
	 * The stored key text ends in _TITULO, unlike the constant name, so code that stores the title
	 * must use this constant rather than a literal built from the name.
	 */
	public static final String PREFERENCE_OPEN_NEWS_TITLE = "PREFERENCE_OPEN_NEWS_MULTIMEDIA_TITULO";

	// Entradas
	private int num_news_entry = 0;
	/**
	 * Vertical container that gets one inflated row per entry. Rows are only ever appended, so the
	 * list is built once per activity instance, in onCreate.
	 */
	private LinearLayout main_entradas_container;

	// Slide Menu
	private SlidingMenu menu;

	private List<MultimediaActivity.MultimediaObj> numMultimediaItems;

	// ViewPager intro_images
	private ViewPager intro_images;
	/**
	 * Holds one dot per featured article; setUiPageViewController clears and refills it whenever
	 * the adapter is rebuilt.
	 */
	private LinearLayout pager_indicator;
	private DestaquesViewPagerAdapter mAdapter;
	/**
	 * dotsCount and dots mirror the adapter size at the last rebuild. onPageSelected indexes dots
	 * with the page number, so they must be rebuilt together with the adapter.
	 */
	private int dotsCount;
	private ImageView[] dots;
	/**
	 * Page to restore on resume. Both pager callbacks write it, so returning to the screen shows
	 * the last page viewed instead of the first.
	 */
	private int current_index_view_pager = 0;

	/**
	 * Filled once in onCreate from the featured table, newest publication date first, and handed
	 * to each new DestaquesViewPagerAdapter.
	 */
	ArrayList<Article> FeaturedArticules;

	/**
	 * Row count of the featured cursor; it stays 0 when the table is empty, because the early
	 * return skips the assignment.
	 */
	private int num_destaques = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Analytics collection is switched on explicitly each time the home screen is created.
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

		// getActionBar returns null when the activity has no action bar; the catch means a missing
		// bar only skips setting the icon.
		try {
			getActionBar().setIcon(R.drawable.ic_menu_bt);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		// Token retrieval is asynchronous and the listener runs later, so registration does not
		// hold up the rest of onCreate.
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
			@Override
			public void onComplete(Task<String> task) {
				// On failure only a warning is logged, and nothing is sent to the remote service.
				if (!task.isSuccessful()) {
					Log.w("MAINACTIVITY", "Fetching FCM registration token failed", task.getException());
					return;
				}

				// Get new FCM registration token
				String token = task.getResult();

				// Log
				Log.d("MAINACTIVITY", "TOKEN ====> received");

				//Registar o token para salvar no MAS
				Call<Object> callMas = MasWebPushNotificationAPIClient.getService().registerApplicationToken(token);
				// mCallbackMasRegisterToken only logs the result, and a failed registration is not
				// retried here.
				callMas.enqueue(mCallbackMasRegisterToken);
			}
		});

		// Initialize ImageLoader with configuration.
		JornalFunctions.StartImageLoader(this, this);

		// Criar recursos
		FeaturedArticules = new ArrayList<Article>();

		// Must be looked up before getEntryNewsFromCursor, which appends rows to it.
		main_entradas_container = findViewById(R.id.main_entradas_container);

		// Obter
		getEntryNewsFromCursor();
		// Only fills FeaturedArticules. The pager itself is built in onResume, which runs after
		// onCreate.
		getFeaturedNewsFromCursor();

		// Aplicar definições ao slidemenu
		setSlidingMenu();

		//OPEN NEWS PREFERENCES
		int codigoNoticiaFromPreferencess = PreferencesHandler.getOnce(getApplicationContext(),PREFERENCE_OPEN_NEWS,0);
		int codigoMultimediaFromPreferencess = PreferencesHandler.getOnce(getApplicationContext(),PREFERENCE_OPEN_NEWS_MULTIMEDIA,0);
		// The type flag comes only from preferences and intent extras cannot override it. A
		// multimedia code passed by intent therefore opens as a slideshow unless the stored flag
		// is 1.
		int codigoTipoVideoSlideFromPreferencess = PreferencesHandler.getOnce(getApplicationContext(),PREFERENCE_OPEN_NEWS_MULTIMEDIA_TIPO,0);
		String NoticiaTitleFromPreferencess = PreferencesHandler.getOnce(getApplicationContext(),PREFERENCE_OPEN_NEWS_TITLE,"");

		// Intent extras take priority, and the stored value serves only as their default. For
		// example, with a stored news code of 0 and an extra codigoNoticia of 1234, the code
		// becomes 1234 and the news branch runs.
		if (getIntent()!=null) codigoNoticiaFromPreferencess = getIntent().getIntExtra("codigoNoticia",codigoNoticiaFromPreferencess);
		if (getIntent()!=null) codigoMultimediaFromPreferencess = getIntent().getIntExtra("codMultimedia",codigoMultimediaFromPreferencess);

		// Abrir noticia, caso estejamos de vindo de uma notificação push
		if (codigoNoticiaFromPreferencess != 0) {

			// When both codes are nonzero, news wins and the multimedia code is ignored.
			FirebaseHelper.newsViewEvent(this.getApplicationContext(), codigoNoticiaFromPreferencess, NoticiaTitleFromPreferencess, "Notificacao");
			// Opens the article with the web news type, whereas entry rows use the entrada type.
			JornalFunctions.ShowNewsDetails(this.getApplicationContext(), codigoNoticiaFromPreferencess, JornalFunctions.NewsType.web);
		} 	// Abrir multimedia, caso estejamos de vindo de uma notificação push
		else if (codigoMultimediaFromPreferencess!= 0){
			FirebaseHelper.newsViewEvent(this.getApplicationContext(), codigoMultimediaFromPreferencess, NoticiaTitleFromPreferencess, "Notificacao");
			// Only a stored type of exactly 1 counts as video. The default 0, or any other value,
			// opens the slideshow.
			boolean isVideo = codigoTipoVideoSlideFromPreferencess == 1;
			redirectMultimedia(codigoMultimediaFromPreferencess,isVideo,NoticiaTitleFromPreferencess);
		}
	}

	/**
	 * Builds a MultimediaObject only to carry the three values, then starts WebActivity for videos
	 * or SlideShowActivity for anything else. If the network check fails, it shows an error dialog
	 * and starts nothing.
	 */
	public void redirectMultimedia(int codMultimedia,boolean isVideo,String title){
		MultimediaObject multimedia = new MultimediaObject();
		multimedia.codigo = codMultimedia;
		multimedia.isVideo =  isVideo;
		multimedia.title =  title;

		int codigoMultimedia=multimedia.codigo;

		if (!Functions.isNetworkAvailable(getApplicationContext())) {
			JornalFunctions.showDefaultNoNetErrorDialog(MainActivity.this);
			return;
		}

		// Videos open in WebActivity and everything else opens in SlideShowActivity.
		if (multimedia.isVideo)
		{
			Intent myIntent = new Intent(getApplicationContext(), WebActivity.class);
			// The video page address is built by appending the multimedia code. The extras passed
			// to WebActivity allow rotation and hide the action bar.
			myIntent.putExtra("url", "https://newspaper.example/api/redirect_multimedia_video/" + codigoMultimedia);
			myIntent.putExtra("title", multimedia.title);
			myIntent.putExtra("allowRotateActivity", true );
			myIntent.putExtra("hide_action_bar", 1 );
			startActivity(myIntent);

		} else {
			Intent myIntent = new Intent(getApplicationContext(), SlideShowActivity.class);
			// SlideShowActivity gets the code under EXTRA_NAME_CODIGO_MULTIMEDIA; the title goes
			// under the same key as in the video branch.
			myIntent.putExtra("EXTRA_NAME_CODIGO_MULTIMEDIA", codigoMultimedia);
			myIntent.putExtra("title", multimedia.title);
			startActivity(myIntent);
		}
	}

	/**
	 * Creates a fresh adapter over FeaturedArticules on each call, rebuilds the dots, then moves
	 * to going_to_page if it is in range. The listener is attached after setCurrentItem(0), so
	 * that first jump does not reach the page callbacks.
	 */
	private void setViewPager(int going_to_page) {
		intro_images = (ViewPager) findViewById(R.id.pager_introduction);
		pager_indicator = (LinearLayout) findViewById(R.id.viewPagerCountDots);

		mAdapter = new DestaquesViewPagerAdapter(MainActivity.this, FeaturedArticules, true);
		intro_images.setAdapter(mAdapter);
		intro_images.setCurrentItem(0);
		intro_images.setOnPageChangeListener(this);

		setUiPageViewController();

		try {

			// A stored index at or beyond the page count is ignored. With 3 articles, index 3
			// leaves the pager on page 0 while the first dot stays selected.
			if (mAdapter.getCount() > going_to_page) {
				intro_images.setCurrentItem(going_to_page);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the indicator with one unselected dot per adapter page, each with 4-pixel side
	 * margins. It then marks the first dot selected to match setCurrentItem(0); an empty adapter
	 * leaves the indicator empty.
	 */
	private void setUiPageViewController() {

		pager_indicator.removeAllViews();

		dotsCount = mAdapter.getCount();
		dots = new ImageView[dotsCount];

		for (int i = 0; i < dotsCount; i++) {
			dots[i] = new ImageView(MainActivity.this);
			dots[i].setImageDrawable(getResources().getDrawable(R.drawable.dot_item_notselected));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(4, 0, 4, 0);

			pager_indicator.addView(dots[i], params);
		}

		if (dotsCount > 0)
			dots[0].setImageDrawable(getResources().getDrawable(R.drawable.dot_item_selected));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to the screen, so the pager and dots are recreated each time from
		// the same list and restored to the last page seen.
		FirebaseHelper.setCurrentScreen(this, this.getClass().getSimpleName(), "Ver lista Destaques");

		// Destaques
		setViewPager(current_index_view_pager);
	}

	/**
	 * Wraps the application context with ViewPumpContextWrapper, builds a left-side menu attached
	 * to the whole window, and registers this activity as click listener for each menu item. Must
	 * run before any onClick, because onClick calls menu.showContent.
	 */
	private void setSlidingMenu() {

		ContextWrapper wrappedContext = ViewPumpContextWrapper.wrap(getApplicationContext());
		menu = new SlidingMenu(wrappedContext);

		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setFadeDegree(0.35f);
		menu.setBehindWidthRes(R.dimen.slidingmenu_width);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.slidemenu_layout);

		// Each id registered here needs a matching case in onClick; an id without one only closes
		// the menu when clicked.
		Functions.setOnClickLister(menu, R.id.slidemenu_item_inicio, this);
		Functions.setOnClickLister(menu, R.id.slidemenu_item_regiao, this);
		Functions.setOnClickLister(menu, R.id.slidemenu_item_aconteceu, this);
		Functions.setOnClickLister(menu, R.id.slidemenu_item_nacional, this);
		Functions.setOnClickLister(menu, R.id.slidemenu_item_torre_vigia, this);
		Functions.setOnClickLister(menu, R.id.slidemenu_item_internacional, this);
		Functions.setOnClickLister(menu, R.id.slidemenu_item_pessoas, this);
		Functions.setOnClickLister(menu, R.id.slidemenu_item_economia, this);
		Functions.setOnClickLister(menu, R.id.slidemenu_item_cultura, this);
		Functions.setOnClickLister(menu, R.id.slidemenu_item_desporto, this);
		Functions.setOnClickLister(menu, R.id.slidemenu_item_religiao, this);
		Functions.setOnClickLister(menu, R.id.slidemenu_item_cronicas, this);
		Functions.setOnClickLister(menu, R.id.slidemenu_item_opiniao, this);
		Functions.setOnClickLister(menu, R.id.slidemenu_item_necrologia, this);

		Functions.setOnClickLister(menu, R.id.slidemenu_item_jm, this);
		Functions.setOnClickLister(menu, R.id.slidemenu_item_dalrador, this);
		Functions.setOnClickLister(menu, R.id.slidemenu_item_multimedia, this);

		Functions.setOnClickLister(menu, R.id.slidemenu_item_edicao_impressa_jm, this);
		Functions.setOnClickLister(menu, R.id.slidemenu_item_edicao_impressa_jm_acucar, this);
	}

	@Override
	public void onClick(View element) {

		// Contact items are handled here, and every section item falls through to onClickMenuItem.
		// The menu is closed after any click, including ids with no case.
		switch (element.getId()) {

			// MAIN
			case R.id.slidemenu_item_dalrador: {

				Intent myIntent = new Intent(MainActivity.this, ContactDalradorActivity.class);
				startActivity(myIntent);
			}
			break;

			// MAIN
			case R.id.slidemenu_item_jm: {

				// Only this contact item sends a selectContentEvent; the other contact item starts
				// its activity without one.
				FirebaseHelper.selectContentEvent(MainActivity.this, "Contactos");

				Intent myIntent = new Intent(MainActivity.this, ContactJMActivity.class);
				startActivity(myIntent);
			}
			break;

			case R.id.slidemenu_item_inicio:
			case R.id.slidemenu_item_regiao:
			case R.id.slidemenu_item_aconteceu:
			case R.id.slidemenu_item_nacional:
			case R.id.slidemenu_item_torre_vigia:
			case R.id.slidemenu_item_internacional:
			case R.id.slidemenu_item_pessoas:
			case R.id.slidemenu_item_economia:
			case R.id.slidemenu_item_cultura:
			case R.id.slidemenu_item_desporto:
			case R.id.slidemenu_item_religiao:
			case R.id.slidemenu_item_cronicas:
			case R.id.slidemenu_item_opiniao:
			case R.id.slidemenu_item_necrologia:
			case R.id.slidemenu_item_multimedia:
			case R.id.slidemenu_item_edicao_impressa_jm:
			case R.id.slidemenu_item_edicao_impressa_jm_acucar: {

				onClickMenuItem(element);
			}
			break;

		}

		menu.showContent();
	}

	/**
	 * Logs the Menu screen name, then dispatches on the view id. Most sections go to
	 * JornalFunctions helpers, with a category constant where one applies; home, multimedia and
	 * printed edition start activities directly.
	 */
	public void onClickMenuItem(View element) {

		SendAnalyticsScreenName("Menu");

		switch (element.getId()) {

			// INICIO
			case R.id.slidemenu_item_inicio: {

				FirebaseHelper.selectContentEvent(MainActivity.this, "Destaques");

				// Relaunching this class with FLAG_ACTIVITY_CLEAR_TOP clears the activities
				// stacked above the existing home screen in the task.
				Intent myIntent = new Intent(MainActivity.this, MainActivity.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
			}
			break;

			// C R O N I C A S
			case R.id.slidemenu_item_cronicas: {

				FirebaseHelper.selectContentEvent(MainActivity.this, "Cronicas");
				JornalFunctions.ShowChronicles(this.getApplicationContext());
			}
			break;

			// DESPORTO
			case R.id.slidemenu_item_desporto: {

				FirebaseHelper.selectContentEvent(MainActivity.this, "Desporto");
				JornalFunctions.ShowCategoryNews(this.getApplicationContext(), CategoryActivity.CATEGORY_DESPORTO);
			}
			break;

			// C U L T U R A
			case R.id.slidemenu_item_cultura: {

				FirebaseHelper.selectContentEvent(MainActivity.this, "Cultura");
				JornalFunctions.ShowCategoryNews(this.getApplicationContext(), CategoryActivity.CATEGORY_CULTURA);
			}
			break;

			// E C O N O M I A
			case R.id.slidemenu_item_economia: {

				FirebaseHelper.selectContentEvent(MainActivity.this, "Economia");
				JornalFunctions.ShowCategoryNews(this.getApplicationContext(), CategoryActivity.CATEGORY_ECONOMIA);
			}
			break;

			// I N T E R N A C I O N A L
			case R.id.slidemenu_item_internacional: {

				FirebaseHelper.selectContentEvent(MainActivity.this, "Internacional");
				JornalFunctions.ShowCategoryNews(this.getApplicationContext(), CategoryActivity.CATEGORY_INTERNACIONAL);
			}
			break;

			// MULTIMEDIA
			case R.id.slidemenu_item_multimedia: {

				FirebaseHelper.selectContentEvent(MainActivity.this, "Multimedia");

				Intent myIntent = new Intent(this, MultimediaActivity.class);
				startActivity(myIntent);
			}
			break;

			// N A C I O N A L
			case R.id.slidemenu_item_nacional: {

				FirebaseHelper.selectContentEvent(MainActivity.this, "Nacional");
				JornalFunctions.ShowCategoryNews(this.getApplicationContext(), CategoryActivity.CATEGORY_NACIONAL);
			}
			break;

			// N E C R O L O G I A
			case R.id.slidemenu_item_necrologia: {

				FirebaseHelper.selectContentEvent(MainActivity.this, "Necrologia");
				JornalFunctions.ShowNecrology(this.getApplicationContext());
			}
			break;

			// O P I N I A O
			case R.id.slidemenu_item_opiniao: {

				FirebaseHelper.selectContentEvent(MainActivity.this, "Opiniao");
				JornalFunctions.ShowOpinions(this.getApplicationContext());
			}
			break;

			// PESSOAS
			case R.id.slidemenu_item_pessoas: {

				FirebaseHelper.selectContentEvent(MainActivity.this, "Pessoas");
				JornalFunctions.ShowCategoryNews(this.getApplicationContext(), CategoryActivity.CATEGORY_PESSOAS);
			}
			break;

			// R E G I A O
			case R.id.slidemenu_item_regiao: {

				FirebaseHelper.selectContentEvent(MainActivity.this, "Regiao");
				JornalFunctions.ShowCategoryNews(this.getApplicationContext(), CategoryActivity.CATEGORY_REGIAO);
			}
			break;

			// R E L I G I A O
			case R.id.slidemenu_item_religiao: {

				FirebaseHelper.selectContentEvent(MainActivity.this, "Religiao");
				JornalFunctions.ShowCategoryNews(this.getApplicationContext(), CategoryActivity.CATEGORY_RELIGIAO);
			}
			break;

			// TORRE DE VIGIA
			case R.id.slidemenu_item_torre_vigia: {

				FirebaseHelper.selectContentEvent(MainActivity.this, "Diáspora");
				JornalFunctions.ShowCategoryNews(this.getApplicationContext(), CategoryActivity.CATEGORY_TORRE_VIGIA);
			}
			break;

			// ACONTECEU
			case R.id.slidemenu_item_aconteceu: {

				FirebaseHelper.selectContentEvent(MainActivity.this, "Aconteceu");
				JornalFunctions.ShowCategoryNews(this.getApplicationContext(), CategoryActivity.CATEGORY_ACONTECEU);
			}
			break;

			// PAPEL
			case R.id.slidemenu_item_edicao_impressa_jm:
			// Both printed-edition items open the same activity. The extra is jm for the first id
			// and ultimapagina for the other.
			case R.id.slidemenu_item_edicao_impressa_jm_acucar: {

				FirebaseHelper.selectContentEvent(MainActivity.this, "Edicao Impressa");

				Intent myIntent = new Intent(MainActivity.this, PrintedEditionActivity.class);
				myIntent.putExtra("EXTRA_NAME_PRINTED_EDITION_TYPE", (element.getId()==R.id.slidemenu_item_edicao_impressa_jm ? "jm" : "ultimapagina"));
				startActivity(myIntent);
			}
			break;
		}

	}

	/**
	 * Reads the entries table newest first and appends one clickable row per record, alternating
	 * the row style. Returns false after closing the cursor when the table is empty; otherwise it
	 * returns true, since moveToFirst succeeding means the count is at least one.
	 */
	private boolean getEntryNewsFromCursor() {

		// Obter noticias
		Cursor news_cursor = Database.getDataAndOrderDesc("Entrada", "data_publicacao");
		if (!news_cursor.moveToFirst()) {
			news_cursor.close();
			return false;
		}

		num_news_entry = news_cursor.getCount();
		// Starts light, so rows 1, 3 and 5 get the light gray background with no image. Rows 2 and
		// 4 get the white-to-gray background and an image request.
		boolean light_row = true;

		while (!news_cursor.isAfterLast()) {

			// Declared final so each row's click listener keeps its own id and title after the
			// cursor moves on.
			final int entrada_id = news_cursor.getInt(news_cursor.getColumnIndex("_id"));
			final String titulo = news_cursor.getString(news_cursor.getColumnIndex("titulo"));
			View view = createEntradaView(entrada_id,
					news_cursor.getString(news_cursor.getColumnIndex("categoria_titulo")),
					titulo,
					news_cursor.getString(news_cursor.getColumnIndex("data_publicacao")),
					light_row,
					Functions.getSafeBooleanFromInt(news_cursor, "em_atualizacao", false));

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					FirebaseHelper.newsViewEvent(MainActivity.this.getApplicationContext(), entrada_id, titulo, "Destaques");
					// Entry rows open with the entrada news type and are reported with the
					// Destaques label.
					JornalFunctions.ShowNewsDetails(MainActivity.this.getApplicationContext(), entrada_id, JornalFunctions.NewsType.entrada);
				}
			});

			light_row = !light_row;

			main_entradas_container.addView(view);

			news_cursor.moveToNext();
		}
		// Safe to close after the loop because the row views and listeners hold copied values, not
		// the cursor.
		news_cursor.close();

		return num_news_entry > 0;
	}

	/**
	 * Turns every featured record, newest first, into an Article appended to FeaturedArticules. An
	 * empty table leaves the list empty and num_destaques at 0.
	 */
	private boolean getFeaturedNewsFromCursor() {

		Cursor cursor = Database.getDataAndOrderDesc("Destaque", "data_publicacao");
		if (!cursor.moveToFirst()) {
			cursor.close();
			return false;
		}

		// loop cursor
		num_destaques = cursor.getCount();

		while (!cursor.isAfterLast()) {

			// Built from the cursor while it is positioned on the current row, before moveToNext
			// advances it.
			Article artigo = new Article(cursor);
			FeaturedArticules.add(artigo);

			cursor.moveToNext();
		}
		cursor.close();

		return num_destaques > 0;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The home button toggles the sliding menu; every other item goes to the superclass.
		if (item.getItemId() == android.R.id.home) {
			this.menu.toggle();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Inflates one entry row with no parent, so addView supplies the layout params later. Light
	 * rows hide the image view outright. Other rows request the article image by entry id, and the
	 * loading callbacks below show or hide the view when this activity is the listener.
	 */
	private View createEntradaView(final int entradaId, String categoria, String titulo, String data, boolean light_row, boolean em_atualizacao) {

		View view = LayoutInflater.from(this).inflate(R.layout.main_entrada_row, null);

		View main_entrada_row = view.findViewById(R.id.main_entrada_container_row);
		main_entrada_row.setBackground(getResources().getDrawable(light_row ? R.drawable.list_item_back_row_light_gray : R.drawable.list_item_back_row_white_to_gray));

		TextView textView = (TextView) view.findViewById(R.id.main_entrada_categoria);
		textView.setText(JornalFunctions.FormatText(categoria));

		textView = (TextView) view.findViewById(R.id.main_entrada_titulo);
		textView.setText(JornalFunctions.FormatText(titulo));

		textView = (TextView) view.findViewById(R.id.main_entrada_data);
		textView.setText(JornalFunctions.getDateNewsFormated(getApplication(),data));

		view.findViewById(R.id.main_entrada_em_atualizacao).setVisibility(em_atualizacao ? View.VISIBLE : View.GONE);

		final ImageView imagem = (ImageView) view.findViewById(R.id.main_entrada_imagem);

		String imageUrl = "https://newspaper.example/api/get_artigo_imagem/" + entradaId;

		if (light_row) {

			imagem.setVisibility(View.GONE);
		}
		else {

			// Display da imagem
			JornalFunctions.displayImage(this, imageUrl, imagem);
		}

		return view;
	}
	
	// Pager views
 	@Override
	public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {

		// Guardar indice
		current_index_view_pager = index;
	}

	/**
	 * Resets every dot, then marks the chosen one. The index stays below dotsCount because the
	 * dots are rebuilt with each adapter. onPageScrolled also stores the leftmost visible page
	 * during a drag, so a half-finished swipe still leaves a valid index.
	 */
	@Override
	public void onPageSelected(int index) {

		for (int i = 0; i < dotsCount; i++) {

			dots[i].setImageDrawable(getResources().getDrawable(R.drawable.dot_item_notselected));
		}

		dots[index].setImageDrawable(getResources().getDrawable(R.drawable.dot_item_selected));

		// Guardar indice
		current_index_view_pager = index;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View imgView, Bitmap loadedImage) {

		// Shows the image view once a bitmap arrives. Failures hide it instead, so a row whose
		// image cannot load collapses rather than leaving an empty frame.
		imgView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

		view.setVisibility(View.GONE);

	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}
	
	/**
	 * The outcome of the token registration call is only logged: neither branch changes any state
	 * or retries.
	 */
	private retrofit2.Callback<Object> mCallbackMasRegisterToken = new retrofit2.Callback<Object>() {
		@Override
		public void onResponse(Call<Object> call, Response<Object> response) {
			Log.d("MAINACTIVITY", "onResponse");
		}
		@Override
		public void onFailure(Call<Object> call, Throwable t) {
			t.printStackTrace();
			Log.d("MAINACTIVITY", "onFailure");
		}
	};
}
