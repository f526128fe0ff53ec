/*
 * Shows one chronicle. onCreate takes the id from the launching intent, fills the title, date and
 * author from the local "Cronica" table, asks the API for the full entry and starts loading the
 * image. When the API reply arrives, OnWaitForApiFinish keeps the content and shows it only if the
 * continue button was already pressed; otherwise a later press shows it from the stored text. The
 * image-loader callbacks set photoCompleted and photoBitmap, which the image click needs before it
 * can open the photo viewer.
 */
package com.dalrador.jm.activities.main;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.dalrador.jm.util.Functions;

import org.json.JSONObject;

public class ChronicDetailsActivity extends ActionBarSuperActivity implements APIListener.OnWaitForApiFinishListener,
        View.OnClickListener, ImageLoadingListener {

    /**
     * Key of the intent extra that carries the chronicle's _id, the same value the list screen
     * stores in the "Cronica" table.
     */
    public static final String EXTRA_CHRONIC_ID = "EXTRA_CHRONIC_ID";
    /**
     * Stays -1 when the extra is absent; the value is used for the table lookup, the API request,
     * the image URL and the share URL.
     */
    private int chronic_id = -1;

    // COMPONENTES GRAFICOS
    private ImageView chronicdetails_image;
    private TextView chronicdetails_chronicist_nome, chronicdetails_title, chronicdetails_text, chronicdetails_date, chronicdetails_continue_button;

    // DADOS DA NOTICIA
    private Article fullArticle = null;
    /**
     * True only after the API returned a JSON object; onClick uses it to choose between showing
     * conteudo and sending a new request.
     */
    private boolean completedGetFullArticle = false;
    /**
     * Set when the continue button is pressed before the reply arrives, so the reply handler shows
     * the text as soon as it comes.
     */
    private boolean requestFullArticle = false;
    /**
     * True only after the image loaded; a failure resets it, so taps on the image are ignored
     * until a load succeeds.
     */
    private boolean photoCompleted = false;
    private Bitmap photoBitmap = null;
    /**
     * Holds "" until the API reply supplies the full text.
     */
    private String conteudo = "";
    /**
     * Filled by getDataFromCursor; sharing before a row has been read shares two empty strings.
     */
    private String share_title = "", share_url = "";

    /**
     * getDataFromCursor runs again after the API reply; this keeps the view event and the screen
     * name from being sent twice.
     */
    private boolean SentAnalytics = false;

    /**
     * Views must be looked up before getDataFromCursor writes into them. If no row is found,
     * finish() is called but onCreate still runs on, sending the request and the image load. The
     * first request passes false for displayWaiting.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chronicdetailspage);

        chronic_id = getIntent().getIntExtra(EXTRA_CHRONIC_ID, -1);
        chronicdetails_image = (ImageView) findViewById(R.id.chronicdetails_image);
        chronicdetails_chronicist_nome = (TextView) findViewById(R.id.chronicdetails_chronicist_nome);
        chronicdetails_title = (TextView) findViewById(R.id.chronicdetails_title);
        chronicdetails_date = (TextView) findViewById(R.id.chronicdetails_date);
        chronicdetails_text = (TextView) findViewById(R.id.chronicdetails_text);
        chronicdetails_continue_button = (TextView) findViewById(R.id.chronicdetails_continue_button);
        chronicdetails_continue_button.setOnClickListener(this);
        getDataFromCursor();
        getFullArticle(false);

        getImageChronic();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen records it again.
        FirebaseHelper.setCurrentScreen(this, this.getClass().getSimpleName(), "Ver detalhes Cronica");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // User chose the "Share" item, share the chronicle link
        switch (item.getItemId()) {
            case R.id.menu_share:
                // Uses the title and URL taken from the stored row.
                JornalFunctions.ShareUrl(this, share_title, share_url);
                return true; // stop here.
        }

        // User didn't trigger a action, let the superclass handle this action.
        return super.onOptionsItemSelected(item);
    }

    private void getImageChronic() {
        // The image is fetched by chronicle id, so a missing extra gives a URL ending in -1.
        String imageUri = "https://news-portal.example/api/get_cronica_imagem/" + chronic_id;
        JornalFunctions.displayImage(this, imageUri, chronicdetails_image, true);
    }

    private void getFullArticle(boolean displayWaiting) {
        // Passing this as listener means the reply comes back through OnWaitForApiFinish;
        // displayWaiting is passed on unchanged.
        APIHandler api = APIHandler.getInstance(this);
        api.getCronica(this, chronic_id, displayWaiting);
    }

    /**
     * Reads the row whose _id matches chronic_id and uses only the first match. It runs twice,
     * from onCreate and after the API reply, so it only sets views and guards its analytics with
     * SentAnalytics. The body text is blanked because the stored row holds no content. A missing
     * row shows a toast and closes the screen, and the cursor is closed on both paths.
     */
    private void getDataFromCursor() {
        Cursor dados = Database.getDataBy("Cronica", "_id", chronic_id);
        if (dados.moveToFirst()) {
            String titulo = dados.getString(dados.getColumnIndex("titulo"));
            String data = dados.getString(dados.getColumnIndex("data_publicacao"));
            String autor = JornalFunctions.FormatText(dados.getString(dados.getColumnIndex("nome_cronista")));
            String titulo_autor = JornalFunctions.FormatText(dados.getString(dados.getColumnIndex("titulo_cronista")));

            //SEND ANALYTICS EVENT AND PROPERTIES
            if (!SentAnalytics)
                FirebaseHelper.newsViewEvent(this, chronic_id, titulo, "Cronicas");

            share_title = titulo;
            share_url = "https://news-portal.example/cronicas/ver/" + (chronic_id);

            chronicdetails_title.setText(JornalFunctions.FormatText(titulo));
            chronicdetails_text.setText(JornalFunctions.FormatText(""));
            // The date string goes through the app's news date formatter with the application
            // context.
            chronicdetails_date.setText(JornalFunctions.getDateNewsFormated(getApplicationContext(), data));
            chronicdetails_chronicist_nome.setText(JornalFunctions.FormatText(autor));

            if (!SentAnalytics) {
                String analyticsName = "Opinião - " + titulo;
                SendAnalyticsScreenName(analyticsName);
            }

            // Set after the first successful read, so the second call after the API reply sends no
            // events.
            SentAnalytics = true;

        } else {
            Toast.makeText(getApplicationContext(), R.string.lbl_erro_aceder_mensagem, Toast.LENGTH_SHORT).show();
            finish();
        }
        dados.close();
    }

    /**
     * A null JSON object leaves completedGetFullArticle false, so the next button press sends the
     * request again with the waiting display.
     */
    @Override
    public void OnWaitForApiFinish(APIHandler.APIRequestEnum request, APIReturnClass data) {
        DebugMode.printError("Request = " + data.getHTMLasString());
        JSONObject json = data.getJSONObject();
        if (json != null) {
            conteudo = Functions.getSafeString(json, "conteudo");
            fullArticle = new Article(json);
            completedGetFullArticle = true;
            // Re-applies the header from the stored row; the reply itself is not written to the
            // table here.
            getDataFromCursor();
            // SHOW FULL TEXT IF THE USER ALREADY ASKED FOR IT
            if (requestFullArticle)
                showFullArticle(conteudo);
            // Skips the empty-reply log on success.
            return;
        }
        DebugMode.printError("getCronica Vazio!");
    }

    /**
     * Hides the continue button so the text can't be requested again once it is shown.
     */
    private void showFullArticle(String text) {
        // REMOVE LOAD BUTTON:
        chronicdetails_continue_button.setVisibility(View.GONE);
        // SET FULL VERSION OF NEWS:
        chronicdetails_text.setText(JornalFunctions.FormatText(text));
    }

    /**
     * Example: if the user presses continue before the first reply, getFullArticle(true) is sent
     * and requestFullArticle becomes true. The next reply then calls showFullArticle. A press
     * after a reply shows the stored conteudo at once.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chronicdetails_continue_button) {
            if (!completedGetFullArticle) {
                getFullArticle(true);
                requestFullArticle = true;
            } else
                showFullArticle(conteudo);
        } else if (v.getId() == R.id.chronicdetails_image) {
            // PHOTO IS STILL LOADING...
            if (!photoCompleted)
                return;
            // The bitmap is handed over through a static field on the viewer, so it must be set
            // before startActivity.
            SimplePhotoViewer.photo = new BitmapDrawable(getResources(), photoBitmap);
            startActivity(new Intent(this, SimplePhotoViewer.class));
        }
    }

    // ========================= IMAGE LOADERS =========================

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    /**
     * On failure the app logo replaces the image and FIT_CENTER keeps the whole logo in view.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        photoCompleted = false;
        ImageView imageView = (ImageView) view;
        imageView.setImageResource(R.drawable.logo_jm_v2_simple);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        try {
            // getCause() can be null, and the resulting NullPointerException falls through to the
            // generic message.
            DebugMode.printError("error obtaining image... reason=" + failReason.getCause().getMessage());
        } catch (NullPointerException npe) {
            DebugMode.printError("Error obtaining image... reason= undefined");
        }
    }

    /**
     * Keeps the raw bitmap for the photo viewer and shows a circular copy with CENTER_CROP.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        photoCompleted = true;
        view.setVisibility(View.VISIBLE);
        ImageView myPic = (ImageView) view;
        myPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoBitmap = loadedImage;
        RoundedBitmapDrawable roundPhotoDrawable = RoundedBitmapDrawableFactory.create(getResources(), loadedImage);
        roundPhotoDrawable.setCircular(true);
        myPic.setImageDrawable(roundPhotoDrawable);

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

}
