/*
 * Shows one news article. For stored articles it first fills the title, date, image credit and
 * introduction from the local database row that matches the id and type in the intent. It then
 * asks the API for the full article. Web articles skip the database and are filled only from the
 * API reply. OnWaitForApiFinish keeps the parsed Article and shows the full text at once for web
 * articles, and for others once the continue button has been pressed. The header image loader's
 * callbacks record success, so a tap can open the photo full screen.
 */
package com.dalrador.jm.activities.main;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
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
import com.dalrador.jm.util.Functions;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class NewsDetailsActivity extends ActionBarSuperActivity implements APIListener.OnWaitForApiFinishListener, View.OnClickListener, ImageLoadingListener {
    /**
     * Key under which callers pass the integer article id; onCreate reads -1 when it is absent.
     */
    public final static String EXTRA_NEWS_ID = "EXTRA_OPINION_ID";
    public final static String EXTRA_NEWS_TYPE = "EXTRA_NEWS_TYPE";

    private int news_id = -1;
    private JornalFunctions.NewsType newsType = JornalFunctions.NewsType.artigo;
    private Article fullArticle = null;

    /**
     * Set once the API reply has been parsed into fullArticle; showFullArticle reads fullArticle,
     * so it may only run after this is true.
     */
    private boolean completedGetFullArticle = false;
    /**
     * Records that the continue button was pressed before the reply arrived, so the reply shows
     * the full text when it comes.
     */
    private boolean requestFullArticle = false;
    /**
     * True only after the header image loaded successfully; until then a tap on the image does
     * nothing.
     */
    private boolean photoCompleted = false;

    private ImageView newsdetails_image;
    private TextView newsdetails_image_autor;
    private TextView newsdetails_title;
    private TextView newsdetails_date;
    private TextView newsdetails_in_updating;
    private TextView newsdetails_text;
    private TextView newsdetails_continue_button;

    private String share_title = "";
    private String share_url = "";
    private boolean isWebNews;
    /**
     * Stops the screen-name event from being sent twice, since getDataFromCursor runs in onCreate
     * and again after the API reply.
     */
    private boolean sentAnalytics;

    public NewsDetailsActivity() {
        isWebNews = false;
        sentAnalytics = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsdetailspage);

        news_id = getIntent().getIntExtra(EXTRA_NEWS_ID, -1);

        newsType = (JornalFunctions.NewsType) getIntent().getSerializableExtra(EXTRA_NEWS_TYPE);

        // A missing type extra reads as null and is treated as an ordinary artigo.
        if (newsType == null)
            newsType = JornalFunctions.NewsType.artigo;

        newsdetails_image = findViewById(R.id.newsdetails_image);
        newsdetails_image_autor = findViewById(R.id.newsdetails_image_autor);
        newsdetails_title = findViewById(R.id.newsdetails_title);
        newsdetails_date = findViewById(R.id.newsdetails_date);
        newsdetails_in_updating = findViewById(R.id.newsdetails_in_updating);
        newsdetails_text = findViewById(R.id.newsdetails_text);
        newsdetails_continue_button = findViewById(R.id.newsdetails_continue_button);
        newsdetails_continue_button.setOnClickListener(this);

        // Web articles have no local row, so only the API reply can fill their page.
        isWebNews = newsType == JornalFunctions.NewsType.web;

        if (!isWebNews) {
            getDataFromCursor();
        }
        // The waiting indicator is shown only for web articles; stored ones already display their
        // introduction while the rest loads.
        getFullArticle(isWebNews);
        // The loader is configured before getImageNews asks it to display anything.
        StartImageLoader();
        getImageNews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseHelper.setCurrentScreen(this, getClass().getSimpleName(), "Ver Detalhes Noticia");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            JornalFunctions.ShareUrl(this, share_title, share_url);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Configures the shared ImageLoader singleton with memory and disk caching and makes this
     * activity its default listener, so the onLoading callbacks below receive the header image
     * results.
     */
    private void StartImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).defaultDisplayImageOptions(defaultOptions).build();

        ImageLoader.getInstance().init(config);

        ImageLoader.getInstance().setDefaultLoadingListener(this);

    }

    private void getImageNews() {
        // The image is requested by article id alone, so it loads in parallel with the text
        // request.
        JornalFunctions.displayImage(this, "https://newsportal.example/api/get_artigo_imagem/" + news_id, newsdetails_image);
    }

    private void getFullArticle(boolean displayWaiting) {
        APIHandler.getInstance(this).getNoticia(this, news_id, displayWaiting);
    }

    /**
     * Picks the table by type: destaque and entrada have their own tables, and every other non-web
     * type reads Categoria. When no row has the id, an error toast appears and the activity
     * finishes.
     */
    private void getDataFromCursor() {

        if (isWebNews)
            return;

        Cursor data;

        if (newsType.equals(JornalFunctions.NewsType.destaque))
            data = Database.getDataBy("Destaque", "_id", news_id);
        else if (newsType.equals(JornalFunctions.NewsType.entrada))
            data = Database.getDataBy("Entrada", "_id", news_id);
        else
            data = Database.getDataBy("Categoria", "_id", news_id);

        if (!data.moveToFirst()) {
            data.close();
            Toast.makeText(getApplicationContext(),
                    R.string.lbl_erro_aceder_mensagem, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        String introduction = data.getString(data.getColumnIndex("introducao"));
        String title = data.getString(data.getColumnIndex("titulo"));
        String publicationDate = data.getString(data.getColumnIndex("data_publicacao"));
        String imageAuthor = JornalFunctions.FormatText(data.getString(data.getColumnIndex("autor_imagem")));
        boolean inUpdating = Functions.getSafeBooleanFromInt(data, "em_atualizacao", false);
        data.close();

        share_title = title;
        // The share link is built from the id, so it is the same whether the header came from the
        // database or the API.
        share_url = "https://newsportal.example/artigos/ver/" + this.news_id;

        newsdetails_title.setText(JornalFunctions.FormatText(title));
        newsdetails_text.setText(JornalFunctions.FormatText(introduction));
        newsdetails_date.setText(JornalFunctions.getDateNewsFormated(getApplicationContext(), publicationDate));

        newsdetails_in_updating.setVisibility(inUpdating ? View.VISIBLE : View.GONE);

        if (!imageAuthor.isEmpty())
            newsdetails_image_autor.setText(MessageFormat.format("© {0}", JornalFunctions.FormatText(imageAuthor)));
        else
            newsdetails_image_autor.setVisibility(View.GONE);

        if (!sentAnalytics)
            SendAnalyticsScreenName("Artigo - " + title);
        sentAnalytics = true;

    }

    /**
     * Handles the getNoticia reply. A missing or empty JSON object shows the no-network dialog and
     * leaves completedGetFullArticle false, so a later continue press requests it again.
     */
    @Override
    public void OnWaitForApiFinish(APIHandler.APIRequestEnum apiRequest, APIReturnClass apiReturn) {

        DebugMode.printError("Request = " + apiReturn.getHTMLasString());

        JSONObject json = apiReturn.getJSONObject();

        if (json == null || json.length() == 0) {
            DebugMode.printError("getNoticia Vazio!");
            JornalFunctions.showDefaultNoNetErrorDialog(this);
            return;
        }

        fullArticle = new Article(json);
        completedGetFullArticle = true;
        // For stored articles this rewrites the header and puts the introduction back in the text
        // view. The full text replaces it just below, but only when the user asked for it.
        getDataFromCursor();
        if (requestFullArticle || isWebNews)
            showFullArticle();
    }

    /**
     * Web articles take their header fields from fullArticle because no row was read. The body is
     * introducao followed by conteudo_noticia. The continue button is hidden because nothing more
     * remains to load.
     */
    private void showFullArticle() {

        if (isWebNews) {

            String titulo = fullArticle.titulo;
            String data_publicacao = fullArticle.data_publicacao;
            String autor_imagem = fullArticle.autor_imagem;
            boolean em_atualizacao = fullArticle.em_atualizacao;

            share_title = titulo;
            share_url = "https://newsportal.example/artigos/ver/" + this.news_id;

            newsdetails_title.setText(JornalFunctions.FormatText(titulo));
            newsdetails_date.setText(JornalFunctions.getDateNewsFormated(getApplicationContext(), data_publicacao));
            newsdetails_in_updating.setVisibility(em_atualizacao ? View.VISIBLE : View.GONE);

            if (!autor_imagem.isEmpty())
                newsdetails_image_autor.setText(MessageFormat.format("© {0}", JornalFunctions.FormatText(autor_imagem)));
            else
                newsdetails_image_autor.setVisibility(View.GONE);
        }

        newsdetails_continue_button.setVisibility(View.GONE);

        String video_url = "";
        String content = fullArticle.introducao + fullArticle.conteudo_noticia;

        boolean isVideo = false;
        // A non-empty video_url field takes priority over any src found in the HTML.
        if (fullArticle.video_url != null && !fullArticle.video_url.isEmpty()) {
            isVideo = true;
            video_url = fullArticle.video_url;

        } else {
            // Otherwise use the first src attribute found in the article HTML
            Pattern pattern = Pattern.compile("(?<=src=\")(.*?)(?=\")");

            // When find() fails, group() throws and the catch leaves isVideo false. Otherwise the
            // first quoted src value is used, whatever element holds it. For example, content with
            // <img src="a.jpg"> yields video_url a.jpg and shows the web view.
            try {
                Matcher matcher = pattern.matcher(content);
                isVideo = matcher.find();
                video_url = matcher.group(1);
            } catch (Exception ignored) {
            }
        }

        // The web view stays hidden unless a URL was found.
        if (isVideo) {
            WebView webview = findViewById(R.id.video_url);
            webview.setVisibility(View.VISIBLE);
            WebChromeClient client = new WebChromeClient();
            WebViewClient webClient = new WebViewClient();
            webview.setWebChromeClient(client);
            webview.setWebViewClient(webClient);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setPluginState(WebSettings.PluginState.ON);
            webview.loadUrl(video_url);
        }

        newsdetails_text.setText(JornalFunctions.FormatText(content));

    }

    /**
     * Before the reply arrives, the continue button starts a new request with the waiting
     * indicator and marks it so the reply shows the full text. After the reply, it shows the full
     * text directly. The image opens in SimplePhotoViewer through its static photo field, and only
     * after a successful load.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.newsdetails_continue_button) {
            if (!completedGetFullArticle) {
                getFullArticle(true);
                requestFullArticle = true;

            } else
                showFullArticle();

        } else if (v.getId() == R.id.newsdetails_image) {
            if (!photoCompleted)
                return;

            SimplePhotoViewer.photo = newsdetails_image.getDrawable();

            startActivity(new Intent(this, SimplePhotoViewer.class));
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    /**
     * On failure the header falls back to the app logo, centred, and photoCompleted is cleared so
     * taps are ignored. getCause() can return null; the catch then logs an undefined reason.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        photoCompleted = false;
        ImageView img = (ImageView) view;
        img.setImageResource(R.drawable.logo_jm_v2_simple);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);

        try {
            DebugMode.printError("error obtaining image... reason=" + failReason.getCause().getMessage());
        } catch (NullPointerException ignored) {
            DebugMode.printError("Error obtaining image... reason= undefined");
        }
    }

    /**
     * MATRIX scaling draws the bitmap through the view's image matrix instead of the centred fit
     * used for the fallback logo.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        photoCompleted = true;
        ((ImageView) view).setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
