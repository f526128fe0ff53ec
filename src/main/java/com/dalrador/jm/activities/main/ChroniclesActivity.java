/*
 * Lists chronicles in pages. On create it empties the local "Cronica" table and requests the first
 * batch, passing the count of rows already received. Each reply is written into the table row by
 * row, and then the whole list is rebuilt from the table, newest publication date first. The
 * "obter mais" button asks for the next batch. An empty reply either shows the empty view, when
 * nothing has loaded yet, or hides the button. Each row opens the detail screen by id, and that
 * screen reads its header from the same table.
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

public class ChroniclesActivity extends ActionBarSuperActivity implements APIListener.OnWaitForApiFinishListener,
        ImageLoadingListener, View.OnClickListener {

    // COMPONENTES GRAFICOS
    private LinearLayout main_chronicles_container;

    // DADOS DE CRONICAS JÁ OBTIDAS NO CONTAINER
    private int num_noticias = 0;

    /**
     * Passes this activity to the image-loader setup, whose callbacks below style the row images.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chronic);

        JornalFunctions.StartImageLoader(this, this);
        SetTitle();

        // OBTENCAO DE WIDGETS
        main_chronicles_container = (LinearLayout) findViewById(R.id.main_chronicles_container);

        // INICIA GUI (PERMANECE INVISIVEL ATÉ CRIARMOS PAGINA)
        findViewById(android.R.id.empty).setVisibility(View.GONE);

        // LIMPA DATABASE DE CRONICAS
        Database.deleteRows("Cronica");

        // The first request is sent with num_noticias at 0.
        getDataFromAPI();

        // ACTIVAR BOTAO DE OBTER MAIS NOTICIAS
        Functions.setOnClickLister(this, R.id.obter_mais_button, this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseHelper.setCurrentScreen(this, this.getClass().getSimpleName(), "Ver Lista Cronicas");
    }

    /**
     * With no network it shows a dialog and sends nothing. num_noticias stays the same, so a later
     * press retries the same batch.
     */
    private void getDataFromAPI() {
        if (!Functions.isNetworkAvailable(getApplicationContext())) {
            JornalFunctions.showDefaultNoNetErrorDialog(this);
            return;
        }
        APIHandler api = APIHandler.getInstance(this);
        api.getCronicas(this, num_noticias);
    }

    /**
     * Called with the API reply; this is the only place rows are added to the table.
     */
    @Override
    public void OnWaitForApiFinish(APIHandler.APIRequestEnum request, APIReturnClass data) {
        DebugMode.printError("Request = " + data.getHTMLasString());
        JSONArray articles = data.getJSONArray();
        // A null or empty array ends the list: nothing loaded yet shows the empty view, otherwise
        // the more button is hidden because there is no more to fetch.
        if (articles == null || articles.length() == 0) {
            if (num_noticias == 0) {
                findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
                DebugMode.printError("getCronicas Vazio!");
            } else {
                findViewById(R.id.obter_mais_button).setVisibility(View.GONE);
            }
            return;
        }

        int num_results = articles.length();
        if (num_results > 0)
            findViewById(android.R.id.empty).setVisibility(View.GONE);
        else if (num_results == 0)
            findViewById(android.R.id.empty).setVisibility(View.VISIBLE);

        // Example: a first reply of 10 rows makes num_noticias 10, and the next button press sends
        // 10 with the request. The count includes elements that later fail to parse.
        num_noticias += num_results;
        for (int i = 0; i < articles.length(); i++) {
            try {
                // PREPARAR DADOS PARA PREENCHER DA BASE DE DADOS
                ContentValues noticiaDB = new ContentValues();
                JSONObject noticia = articles.getJSONObject(i);

                // The API's "codigo" becomes the table _id, which the row click and the detail
                // screen use to find the chronicle.
                noticiaDB.put("_id", Functions.getSafeInt(noticia, "codigo"));
                noticiaDB.put("cronista", Functions.getSafeString(noticia, "cronista"));
                noticiaDB.put("titulo", Functions.getSafeString(noticia, "titulo"));
                noticiaDB.put("alias", Functions.getSafeString(noticia, "alias"));
                noticiaDB.put("visualizacoes", Functions.getSafeInt(noticia, "visualizacoes", 0));
                noticiaDB.put("votos", Functions.getSafeInt(noticia, "votos", 0));
                noticiaDB.put("conteudo_pago", Functions.getSafeInt(noticia, "conteudo_pago", 0));
                noticiaDB.put("data_publicacao", Functions.getSafeString(noticia, "data_publicacao"));
                noticiaDB.put("data_ultima_edicao", Functions.getSafeString(noticia, "data_ultima_edicao"));
                noticiaDB.put("editor", Functions.getSafeInt(noticia, "editor"));
                noticiaDB.put("titulo_cronista", Functions.getSafeString(noticia, "titulo_cronista"));
                noticiaDB.put("cronista_alias", Functions.getSafeString(noticia, "cronista_alias"));
                noticiaDB.put("nome_cronista", Functions.getSafeString(noticia, "nome_cronista"));
                noticiaDB.put("image_file_name", Functions.getSafeString(noticia, "image_file_name"));
                noticiaDB.put("cronista_publicado", Functions.getSafeString(noticia, "cronista_publicado"));
                noticiaDB.put("editor_nome", Functions.getSafeString(noticia, "editor_nome"));

                // UPDATE CURSOR
                Database.setData("Cronica", noticiaDB);
                noticiaDB.clear();

            } catch (JSONException e) {
                // A malformed element is skipped and the loop goes on with the rest.
                e.printStackTrace();
            }
        }
        // Rebuilds the whole list from the table, old rows included, after each batch.
        getDataFromCursor();
    }

    /**
     * Rows come ordered by data_publicacao descending. The container is cleared only when there is
     * at least one row, so an empty table keeps the current views. Returns true only when rows
     * exist and num_noticias is above 0.
     */
    private boolean getDataFromCursor() {
        boolean return_bool = false;
        Cursor dados = Database.getDataAndOrderDesc("Cronica", "data_publicacao");

        if (dados.moveToFirst()) {
            // REMOVER ANTIGOS DADOS
            main_chronicles_container.removeAllViews();

            while (!dados.isAfterLast()) {
                // Final so the click listener below can capture the id of this row.
                final int id = dados.getInt(dados.getColumnIndex("_id"));
                String nome_cronista = dados.getString(dados.getColumnIndex("nome_cronista"));
                String titulo = dados.getString(dados.getColumnIndex("titulo"));
                String data = dados.getString(dados.getColumnIndex("data_publicacao"));

                View entrada = createListItemView(id, titulo, data, nome_cronista);
                entrada.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ABRIR DETALHES DA CRONICA
                        JornalFunctions.ShowChronicDetails(getApplicationContext(), id);
                    }
                });
                main_chronicles_container.addView(entrada);
                // Advances the cursor; without this the loop would add the same row forever.
                dados.moveToNext();
            }

            if (num_noticias > 0) {
                return_bool = true;
            }
        }
        dados.close();
        return return_bool;
    }

    /**
     * Builds one row from plain values, and each rebuild starts a new image load per row.
     */
    private View createListItemView(int id, String title, String datetime, String chronista) {

        View list_item = LayoutInflater.from(this).inflate(R.layout.main_chronic_row, null);

        // TITULO AUTOR/CRONISTA
        TextView main_entrada_chronic = (TextView) list_item.findViewById(R.id.main_entrada_chronic);
        main_entrada_chronic.setText(JornalFunctions.FormatText(chronista));

        // TITULO DA CRONICA
        TextView main_entrada_titulo = (TextView) list_item.findViewById(R.id.main_entrada_titulo);
        main_entrada_titulo.setText(JornalFunctions.FormatText(title));

        // DATA
        TextView main_entrada_data = (TextView) list_item.findViewById(R.id.main_entrada_data);
        main_entrada_data.setText(JornalFunctions.getDateNewsFormated(getApplication(), datetime));

        // IMAGEM
        ImageView main_entrada_imagem = (ImageView) list_item.findViewById(R.id.main_entrada_imagem);
        // CARREGAR IMAGEM
        String imageUri = "https://news-portal.example/api/get_cronica_imagem/" + id;
        JornalFunctions.displayImage(this, imageUri, main_entrada_imagem, true);

        return list_item;
    }

    private void SetTitle() {
        setTitle(getString(R.string.lbl_cronicas));
    }

    //================================= IMAGE DOWNLOADER LISTENER =================================

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Shows the loaded image as a circle and makes the view visible again.
        view.setVisibility(View.VISIBLE);
        ImageView myPic = (ImageView) view;
        RoundedBitmapDrawable roundPhotoDrawable = RoundedBitmapDrawableFactory.create(getResources(), loadedImage);
        roundPhotoDrawable.setCircular(true);
        myPic.setImageDrawable(roundPhotoDrawable);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason reason) {
        // A failed image is removed from the row's layout instead of leaving an empty space.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    // ========================= implements OnClickListener =========================
    @Override
    public void onClick(View v) {
        // Only the more button is handled here; each row gets its own listener in
        // getDataFromCursor.
        if (v.getId() == R.id.obter_mais_button) {
            getDataFromAPI();
        }
    }

}
