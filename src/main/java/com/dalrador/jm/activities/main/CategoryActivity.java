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

/**
 * Lists the news of one category. Each page fetched from the API is stored in the "Categoria"
 * table, then the whole list is redrawn from that table.
 */
public class CategoryActivity extends ActionBarSuperActivity implements APIListener.OnWaitForApiFinishListener, ImageLoadingListener, View.OnClickListener {

    /**
     * Intent extra key. A missing extra leaves category_id at -1.
     */
    public static final String EXTRA_CATEGORY_ID = "CATEGORY_ID";

    //Constantes
    /**
     * SetTitle maps these ids to titles. An id not listed here gets an empty title.
     */
    public static final int CATEGORY_REGIAO = 1;
    public static final int CATEGORY_NACIONAL = 2;
    public static final int CATEGORY_INTERNACIONAL = 4;
    public static final int CATEGORY_ECONOMIA = 5;
    public static final int CATEGORY_CULTURA = 6;
    public static final int CATEGORY_DESPORTO = 7;
    public static final int CATEGORY_RELIGIAO = 8;
    public static final int CATEGORY_ACONTECEU = 9;
    public static final int CATEGORY_TORRE_VIGIA= 10;
    public static final int CATEGORY_PESSOAS = 55;

    //Variaveis para controlo da consulta á API
    /**
     * num_noticias counts items received so far. It is the offset sent with the next request, and
     * it tells "no news at all" (0) apart from "no more news".
     */
    private int num_noticias = 0;
    private int category_id = -1;

    // Layout
    private LinearLayout main_entradas_container;

    /**
     * Order matters here. The category's stored rows are deleted before the first fetch, so the
     * table holds only rows fetched by this screen, and num_noticias starting at 0 matches it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category);
        // This activity is the image listener, so the loading callbacks below show or hide each
        // row's image.
        JornalFunctions.StartImageLoader(this, this);

        category_id = getIntent().getIntExtra(EXTRA_CATEGORY_ID, -1);

        SetTitle();

        main_entradas_container = (LinearLayout) findViewById(R.id.main_entradas_container);

        // Hide elemento vazio para poder usar outro caso não haja conteudo
        findViewById(android.R.id.empty).setVisibility(View.GONE);

        // Apagar conteudo da DB para manter o tamanho da base de dados estavel
        Database.deleteRows("Categoria", "categoria_id", category_id);

        // Obter as ultimas X Noticias Categoria da API
        getDataFromAPI();

        // Botão de obter mais que faz nova chamada á API
        Functions.setOnClickLister(this, R.id.obter_mais_button, this);

    }

    /**
     * When offline, a dialog is shown and no request is sent. num_noticias is unchanged, so
     * pressing "obter mais" again retries the same page.
     */
    private void getDataFromAPI() {
        // Verificar se tem acesso à internet e enviar informação ao user
        if (!Functions.isNetworkAvailable(getApplicationContext())) {
            JornalFunctions.showDefaultNoNetErrorDialog(this);
            return;
        }

        // Get noticias da categoria através da class API Handler
        APIHandler.getInstance(this).getNoticiasCategoria(this, category_id, num_noticias);
    }

    /**
     * Called for every API reply. The request type is not checked, so every reply is treated as a
     * category page.
     */
    @Override
    public void OnWaitForApiFinish(APIHandler.APIRequestEnum request, APIReturnClass result) {

        DebugMode.printError("Request = " + result.getHTMLasString());

        // Retirar da APIReturnClass a informação em JSONArray
        JSONArray jsonArray = result.getJSONArray();

        // Verificar se a JSONArray foi criada
        if( jsonArray == null || jsonArray.length() == 0){

            // Se não tem noticias significa que já mostraram todas
            if(num_noticias == 0){

                // Se a variavel está a 0 significa que não encontrou nenhuma noticia
                // mostrar mensagem para o sucedido.
                findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
                DebugMode.printError("getCategorias Vazio!");
            }
            else {

                // Esconder o botão de obter mais
                findViewById(R.id.obter_mais_button).setVisibility(View.GONE);
            }
            // Leaves without touching num_noticias or the table.
            return;
        }

        // Numero total de noticias a serem adicionadas
        int num_noticias_novas = jsonArray.length();

        // Atualizar a informação dos containers de noticias no layout
        if(num_noticias_novas > 0){

            // Hide elemento vazio para poder usar outro caso não haja conteudo
            findViewById(android.R.id.empty).setVisibility(View.GONE);
        }
        else if(num_noticias_novas == 0){

            // Verificar se é a primeira adioção de noticias e se o caso existe, enviar informação ao user
            findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
        }

        // The offset advances by the full page size before parsing. An item that fails to parse
        // still counts. Example: a first page of 10 makes the next request start at 10.
        num_noticias += num_noticias_novas;

        // For para processar os dados da JSONArray um a um.
        for(int i = 0; i < num_noticias_novas; i++){

            try {

                // Criar um ContentValues para guardar o objeto
                ContentValues values = new ContentValues();


                // A malformed item throws here and is skipped by the catch; the remaining items
                // are still stored.
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                //index 0
                values.put("_id", Functions.getSafeInt(jsonObject, "codigo"));
                //index 1
                values.put("categoria_id", category_id);
                //index 2
                values.put("titulo", Functions.getSafeString(jsonObject, "titulo"));
                //index 3
                values.put("alias", Functions.getSafeString(jsonObject, "alias"));
                //index 4
                values.put("introducao", Functions.getSafeString(jsonObject, "introducao"));
                //index 5
                values.put("image_file_name", Functions.getSafeString(jsonObject, "image_file_name"));
                //index 6
                values.put("autor_imagem", Functions.getSafeString(jsonObject, "autor_imagem"));
                //index 7
                values.put("video_url", Functions.getSafeString(jsonObject, "video_url"));
                //index 8
                values.put("visualizacoes", Functions.getSafeInt(jsonObject, "visualizacoes", 0));
                //index 9
                values.put("votos", Functions.getSafeInt(jsonObject, "votos", 0));
                //index 10
                values.put("conteudo_pago", Functions.getSafeInt(jsonObject, "conteudo_pago", 0));
                //index 11
                values.put("em_atualizacao", Functions.getSafeInt(jsonObject, "em_atualizacao", 0));
                //index 12
                values.put("data_publicacao", Functions.getSafeString(jsonObject, "data_publicacao"));
                //index 13
                values.put("data_ultima_edicao", Functions.getSafeString(jsonObject, "data_ultima_edicao"));
                //index 14
                values.put("autor", Functions.getSafeInt(jsonObject, "autor", 0));
                //index 15
                values.put("autor_texto", Functions.getSafeString(jsonObject, "autor_texto"));
                //index 16
                values.put("categoria_titulo", Functions.getSafeString(jsonObject, "categoria_titulo"));
                //index 17
                values.put("autor_nome", Functions.getSafeString(jsonObject, "autor_nome"));
                //index 18
                values.put("editor_nome", Functions.getSafeString(jsonObject, "editor_nome"));
                //index 19
                values.put("tags", Functions.getSafeString(jsonObject, "tags"));

                // Guardar objeto
                Database.setData("Categoria", values);
                // Limpar conteudo para próxima noticia.
                values.clear();

            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }


        }

        // Rebuilds the whole list from the table instead of appending the new page. This keeps
        // every page ordered by data_publicacao, newest first.
        getDataFromCursor();

    }

    /**
     * Mostrar no layout todas as noticias guardadas da categoria
     * @return true se existe pelo menos uma noticia
     */
    private boolean getDataFromCursor() {

        // Obter apenas as noticias com os_id correspondente
        Cursor c = Database.getDataByOrderedDesc("Categoria", "categoria_id", category_id, "data_publicacao");

        // Verificar se existe pelo menos um elemneto
        if(!c.moveToFirst()) {
            c.close();
            return false;
        }

        // Apagar todas as noticias para não duplicar as existentes ^_^
        main_entradas_container.removeAllViews();

        // Rows alternate, starting with a light one. Light rows also get no image; see
        // createCategoriaView.
        boolean lightRow = true;


        // Ciclo para passar por todas as noticias do cursor
        while(!c.isAfterLast()){

            // Header the elemento News
            final int news_id = c.getInt(c.getColumnIndex("_id"));
            final String categoria = c.getString(c.getColumnIndex("categoria_titulo"));
            final String titulo = c.getString(c.getColumnIndex("titulo"));
            final String data_publicacao = c.getString(c.getColumnIndex("data_publicacao"));
            final boolean em_atualizacao = Functions.getSafeBooleanFromInt(c, "em_atualizacao", false);

            // Innitialize
            View categoriaView = createCategoriaView(news_id, categoria, titulo, data_publicacao, lightRow, em_atualizacao);

            // news_id and titulo are final per iteration, so each row opens its own article.
            categoriaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The view event is logged before the details screen opens.
                    FirebaseHelper.newsViewEvent(getApplicationContext(), news_id, titulo, JornalFunctions.getCategoryName(category_id));
                    JornalFunctions.ShowNewsDetails(getApplicationContext(), news_id, JornalFunctions.NewsType.artigo);
                }
            });


            // Alterar a True para FLase ou vice-versa
            lightRow = !lightRow;

            // Add Header the container
            main_entradas_container.addView(categoriaView);

            // Mover o cursor para a proxima noticia
            c.moveToNext();
        }
        c.close();

        if(num_noticias > 0){
            return true;
        }

        // Não consegui inserir pelo menos uma noticia
        return false;
    }

    /**
     * Builds one list row. lightRow picks the background and whether the image is loaded at all.
     */
    private View createCategoriaView(final int newsId, final String categoria, final String titulo, final String data_publicacao, boolean lightRow, final boolean emAtualizacao) {

        // With a null parent, the root's layout_ attributes are not applied. The row gets the
        // container's default params when added.
        View row = LayoutInflater.from(this).inflate(R.layout.main_entrada_row, null);

        View container = row.findViewById(R.id.main_entrada_container_row);
        container.setBackground(getResources().getDrawable(
                lightRow?
                        R.drawable.list_item_back_row_light_gray
                        :R.drawable.list_item_back_row_white_to_gray));

        // Categoria
        TextView tvCategoria = (TextView) row.findViewById(R.id.main_entrada_categoria);
        tvCategoria.setText(JornalFunctions.FormatText(categoria));

        // Titulo
        TextView tvTitulo = (TextView) row.findViewById(R.id.main_entrada_titulo);
        tvTitulo.setText(JornalFunctions.FormatText(titulo));

        // Data
        TextView tvData = (TextView) row.findViewById(R.id.main_entrada_data);
        tvData.setText(JornalFunctions.getDateNewsFormated(getApplication(), data_publicacao));

        // Em atualizacao
        View tvEmAtualizacao = row.findViewById(R.id.main_entrada_em_atualizacao);
        tvEmAtualizacao.setVisibility(
                emAtualizacao?
                    View.VISIBLE
                    :View.GONE);


        // Imagem da noticia
        ImageView ivArticle = (ImageView) row.findViewById(R.id.main_entrada_imagem);
        // The image is fetched by news id. The stored image_file_name is not used here.
        String url = "https://news.example/api/get_artigo_imagem/" + newsId;
        // Only the second, fourth, … rows load an image. Light rows keep theirs hidden.
        if(lightRow){
            ivArticle.setVisibility(View.GONE);
        }
        else {
            // Visibility is then set by onLoadingComplete or onLoadingFailed.
            JornalFunctions.displayImage(this, url, ivArticle);
        }

        return row;
    }

    @Override
    protected void onResume() {
        super.onResume();

        String log = "Ver lista " + JornalFunctions.getCategoryName(category_id);
        FirebaseHelper.setCurrentScreen(this, getClass().getSimpleName(), log);
    }

    /**
     * Sets the activity title from category_id and returns it. An unlisted id, including -1, gives
     * an empty title.
     */
    private String SetTitle() {

        String title = "";

        switch (category_id){

            case CATEGORY_PESSOAS:
                title = getString(R.string.lbl_destaque_pessoas);
                break;

            case CATEGORY_REGIAO:
                title = getString(R.string.lbl_destaque_regiao);
                break;

            case CATEGORY_NACIONAL:
                title = getString(R.string.lbl_destaque_nacional);
                break;

            case CATEGORY_INTERNACIONAL:
                title = getString(R.string.lbl_destaque_internacional);
                break;

            case CATEGORY_ECONOMIA:
                title = getString(R.string.lbl_destaque_economia);
                break;

            case CATEGORY_ACONTECEU:
                title = getString(R.string.lbl_destaque_aconteceu);
                break;

            case CATEGORY_TORRE_VIGIA:
                title = getString(R.string.lbl_destaque_torre_de_vigia);
                break;

            case CATEGORY_CULTURA:
                title = getString(R.string.lbl_destaque_cultura);
                break;

            case CATEGORY_DESPORTO:
                title = getString(R.string.lbl_destaque_desporto);
                break;

            case CATEGORY_RELIGIAO:
                title = getString(R.string.lbl_destaque_religiao);
                break;
        }

        setTitle(title);
        return title;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failed image is hidden so the row does not keep an empty image area.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // Shows the image again once it has loaded, since a view may have been hidden earlier.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.obter_mais_button:
                // Requests the next page, using num_noticias as the offset.
                getDataFromAPI();
                break;
        }
    }
}
