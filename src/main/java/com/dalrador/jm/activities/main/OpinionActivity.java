/*
 * Lists opinion pieces page by page. On creation it empties the local Opiniao table and requests
 * the first page. Each API reply is written into that table, and the whole list is rebuilt from
 * it, newest publication date first, so earlier pages stay on screen. num_noticias counts the rows
 * received and is sent with the next request made by the get-more button. Each row loads its
 * author photo, shown as a circle or hidden if loading fails.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpinionActivity extends ActionBarSuperActivity implements APIListener.OnWaitForApiFinishListener, ImageLoadingListener, View.OnClickListener {
    private LinearLayout main_opinions_container;
    /**
     * Running total of opinions received. It is sent with each request and tells a first empty
     * page apart from an exhausted list. For example, after two replies of 10 rows it is 20.
     */
    private int num_noticias;
    
    public OpinionActivity() {
        this.num_noticias = 0;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion);

        // Image loading is set up before any row view requests a photo.
        JornalFunctions.StartImageLoader(this, this);

        SetTitle();
        main_opinions_container = findViewById(R.id.main_opinions_container);

        findViewById(android.R.id.empty).setVisibility(View.GONE);


        // Starting from an empty table means the list shows only what this screen downloads.
        Database.deleteRows("Opiniao");

        getDataFromAPI();
        Functions.setOnClickLister(this, R.id.obter_mais_button, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseHelper.setCurrentScreen(this, getClass().getSimpleName(), "Ver Lista Opiniao");
        SendAnalyticsScreenName("Opiniões");
    }

    /**
     * Without a network connection only the error dialog appears and nothing is requested, so
     * num_noticias is unchanged and the button can be pressed again.
     */
    private void getDataFromAPI() {
        if (!Functions.isNetworkAvailable(getApplicationContext())) {
            JornalFunctions.showDefaultNoNetErrorDialog(this);
            return;
        }
        APIHandler.getInstance(this).getOpinioes(this, num_noticias);
    }

    @Override
    public void OnWaitForApiFinish(APIHandler.APIRequestEnum apiRequest, APIReturnClass apiReturn) {

        DebugMode.printError("Request = " + apiReturn.getHTMLasString());


        JSONArray jsarray = apiReturn.getJSONArray();

        // An empty reply with nothing loaded yet shows the empty view. After at least one page it
        // means no more are available, so the get-more button is hidden.
        if (jsarray == null || jsarray.length() == 0) {
            if (num_noticias == 0) {
                findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
                DebugMode.printError("getOpinioes Vazio!");
            } else {
                findViewById(R.id.obter_mais_button).setVisibility(View.GONE);
            }

            return;
        }

        int cnt = jsarray.length();

        if (cnt > 0)
            findViewById(android.R.id.empty).setVisibility(View.GONE);
        else if (cnt == 0)
            findViewById(android.R.id.empty).setVisibility(View.VISIBLE);

        // The count is added before the inserts, so entries that fail JSON parsing below still
        // advance the total.
        num_noticias += cnt;

        for (int i = 0; i < cnt; i++) {

            ContentValues values = new ContentValues();

            try {

                // A JSONException skips only this entry, and the other rows are still stored.
                // Missing visualizacoes, votos and conteudo_pago values default to 0.
                JSONObject aux = jsarray.getJSONObject(i);

                values.put("_id", Functions.getSafeInt(aux, "codigo"));
                values.put("titulo", Functions.getSafeString(aux, "titulo"));
                values.put("alias", Functions.getSafeString(aux, "alias"));
                values.put("opinante", Functions.getSafeInt(aux, "opinante"));
                values.put("introducao", Functions.getSafeString(aux, "introducao"));
                values.put("visualizacoes", Functions.getSafeInt(aux, "visualizacoes", 0));
                values.put("votos", Functions.getSafeInt(aux, "votos", 0));
                values.put("conteudo_pago", Functions.getSafeInt(aux, "conteudo_pago", 0));
                values.put("data_publicacao", Functions.getSafeString(aux, "data_publicacao"));
                values.put("data_ultima_edicao", Functions.getSafeString(aux, "data_ultima_edicao"));
                values.put("editor", Functions.getSafeInt(aux, "editor"));
                values.put("opinante_nome", Functions.getSafeString(aux, "opinante_nome"));
                values.put("opinante_alias", Functions.getSafeString(aux, "opinante_alias"));
                values.put("cargo", Functions.getSafeString(aux, "cargo"));
                values.put("image_file_name", Functions.getSafeString(aux, "image_file_name"));
                values.put("editor_nome", Functions.getSafeString(aux, "editor_nome"));

                Database.setData("Opiniao", values);

                values.clear();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The list is redrawn from the whole table, not just from this reply.
        getDataFromCursor();
    }

    /**
     * Rebuilds the list from every stored opinion, ordered by data_publicacao descending. With no
     * rows it returns false and leaves the current views in place. Otherwise it clears the
     * container first so no row appears twice, then returns whether any opinion has been received.
     */
    private boolean getDataFromCursor() {
        final Cursor data = Database.getDataAndOrderDesc("Opiniao", "data_publicacao");

        if (!data.moveToFirst()) {
            data.close();
            return false;
        }

        main_opinions_container.removeAllViews();

        View newsView;

        while (!data.isAfterLast()) {
            final int opinion_id = data.getInt(data.getColumnIndex("_id"));
            final String autor = data.getString(data.getColumnIndex("opinante_nome"));
            final String titulo = data.getString(data.getColumnIndex("titulo"));
            final String data_publicacao = data.getString(data.getColumnIndex("data_publicacao"));

            newsView = createListItemView(opinion_id, titulo, data_publicacao, autor);

            // Each listener captures its own opinion_id, so a tap opens that opinion's details.
            newsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JornalFunctions.ShowOpinionDetails(getApplicationContext(), opinion_id);
                }
            });

            main_opinions_container.addView(newsView);
            data.moveToNext();
        }
        data.close();

        return num_noticias > 0;
    }

    private View createListItemView(int opinion_id, String titulo,
                                    String data_publicacao, String autor) {
        // The view is inflated without a parent, so the root's XML layout attributes are not
        // applied; addView then gives it the container's default parameters.
        View v = LayoutInflater.from(this).inflate(R.layout.main_opiniao_row, null);

        ((TextView) v.findViewById(R.id.main_entrada_opinante)).setText(JornalFunctions.FormatText(autor));
        ((TextView) v.findViewById(R.id.main_entrada_titulo)).setText(JornalFunctions.FormatText(titulo));
        ((TextView) v.findViewById(R.id.main_entrada_data)).setText(JornalFunctions.getDateNewsFormated(getApplication(), data_publicacao));
        ImageView opinionImage = v.findViewById(R.id.main_entrada_imagem);

        // The author photo is requested by opinion id, and the callbacks below decide how it
        // appears.
        JornalFunctions.displayImage(this, "https://newsportal.example/api/get_opiniao_imagem/" + opinion_id, opinionImage, true);


        return v;
    }

    private void SetTitle() {
        setTitle(getString(R.string.lbl_opiniao));
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failed photo is removed from the layout, leaving a text-only row.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The view is made visible and the bitmap is shown cropped to a circle.
        view.setVisibility(View.VISIBLE);
        RoundedBitmapDrawable roundPhotoDrawable = RoundedBitmapDrawableFactory.create(getResources(), loadedImage);
        roundPhotoDrawable.setCircular(true);
        ImageView imageView = (ImageView) view;
        imageView.setImageDrawable(roundPhotoDrawable);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    public void onClick(View v) {
        // Only the get-more button is handled here; it requests the next page using the current
        // num_noticias.
        if (v.getId() == R.id.obter_mais_button)
            getDataFromAPI();
    }
}
