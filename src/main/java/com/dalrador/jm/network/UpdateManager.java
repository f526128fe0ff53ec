/*
 * Rebuilds the local news store from the server. getInstance builds the endpoint URLs from a fixed
 * base address and a string resource and stores them in static fields. updateDatabase then empties
 * the database inside one transaction and refills the Destaque and Entrada tables from two GET
 * endpoints. Each fetch turns every element of the returned JSON array into one row, mapping the
 * server's codigo to _id. Progress goes to a single static listener as (current, total) pairs. The
 * URLs are only set by the constructor, so getInstance must have run before updateDatabase or
 * either fetch method is called.
 */
package com.dalrador.jm.network;

import android.content.ContentValues;
import android.content.Context;

import com.dalrador.jm.R;
import com.dalrador.jm.data.Database;
import com.dalrador.jm.util.DebugMode;
import com.dalrador.jm.util.Functions;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {

    /**
     * Starts at the epoch, written in the same text layout as formater's yyyy-MM-dd HH:mm:ss
     * pattern, so formater can parse it and format new values into it.
     */
    public static String updatedDate = "1970-01-01 00:00:00";
    public static SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static String userAgent = "";

    /**
     * Base address plus the API suffix resource. Every endpoint URL below is this value with a
     * fixed path appended.
     */
    private static String ROOT_URL;

    /**
     * Endpoint URLs, filled once by the constructor. Until getInstance has run they are null, and
     * the static fetch methods would pass null to APIRequest.
     */
    private static String get_noticias_categoria_url;
    private static String get_destaques_url;
    private static String get_artigos_entrada_url;
    private static String get_cronicas_url;
    private static String get_opinioes_url;
    private static String get_necrologia_url;
    private static String get_artigo_url;
    private static String get_artigo_imagem_url;
    private static String get_cronica_url;
    private static String get_cronica_imagem_url;
    private static String get_opiniao_url;
    private static String get_opiniao_imagem_url;


    /**
     * Static, so one listener serves every caller of updateDatabase, and each call to the setter
     * replaces the previous one.
     */
    private static OnUpdateIncrementListener mOnUpdateIncrementListener;

    public interface OnUpdateIncrementListener {
        void onUpdateIncrement(int current,int total);
    }

    /**
     * Passing null turns progress reporting off, because UpdateIncrement skips a null listener.
     */
    public void setOnUpdateIncrementListener(OnUpdateIncrementListener p_olistener) {
        mOnUpdateIncrementListener = p_olistener;
    }

    private static UpdateManager _instance;

    private Context context;
    /**
     * Runs once, from getInstance. It keeps the context and derives all twelve endpoint URLs from
     * ROOT_URL.
     */
    private UpdateManager(Context context) {

        this.context = context;

        ROOT_URL = GetServerFullUrl(context, R.string.api_sufix_url);

        get_noticias_categoria_url = ROOT_URL + "/get_noticias_categoria";
        get_destaques_url = ROOT_URL + "/get_destaques";
        get_artigos_entrada_url = ROOT_URL + "/get_artigos_entrada";
        get_cronicas_url = ROOT_URL + "/get_cronicas";
        get_opinioes_url = ROOT_URL + "/get_opinioes";
        get_necrologia_url = ROOT_URL + "/get_necrologia";
        get_artigo_url = ROOT_URL + "/get_artigo";
        get_artigo_imagem_url = ROOT_URL + "/get_artigo_imagem";
        get_cronica_url = ROOT_URL + "/get_cronica";
        get_cronica_imagem_url = ROOT_URL + "/get_cronica_imagem";
        get_opiniao_url = ROOT_URL + "/get_opiniao";
        get_opiniao_imagem_url = ROOT_URL + "/get_opiniao_imagem";

    }

    /**
     * Synchronized so that two threads cannot both see a null instance and build two. Later calls
     * ignore their context and return the first instance, whose context and URLs stay as first
     * set.
     */
    public synchronized static UpdateManager getInstance(Context context) {
        if (_instance == null) {
            _instance = new UpdateManager(context);
        }

        return _instance;
    }

    /**
     * Plain string concatenation of the fixed server address and the text of the given string
     * resource. No separator is added between them, so the resource text is used exactly as
     * written.
     */
    public static String GetServerFullUrl(Context p_context, int serverEndRef) {
        return "https://newspaper.example/" +
                p_context.getResources().getString(serverEndRef);
    }

    /**
     * Used by updateDatabase inside its open transaction. Calling it on its own only empties the
     * store, with no refill.
     */
    public static void resetDatabase() {
        Database.truncateDatabase();
    }

    /**
     * Calls the listener synchronously, on whatever thread is running updateDatabase. With no
     * listener set the progress pair is dropped.
     */
    public static void UpdateIncrement(int current, int total) {
        if (mOnUpdateIncrementListener != null) {
            mOnUpdateIncrementListener.onUpdateIncrement(current, total);
        }
    }

    /**
     * Truncates first, then refills, in one transaction: if a fetch fails, all of it is undone and
     * the stored news stay. Because of && short-circuiting, a false from getDestaques means
     * getArtigosEntradas is never called. Progress is reported at fixed points 5, 50 and 100 of
     * 100, and the 100 is reported even when a step failed.
     */
    public static boolean updateDatabase() {
        // Seeds the && chain with true so getDestaques always runs. Once the value turns false it
        // stays false, and it is also the flag handed to endTransaction.
        boolean toReturn = true;

        Database.beginTransaction();
        try {
            resetDatabase();

            UpdateIncrement(5,100);
            toReturn = toReturn && getDestaques();
            UpdateIncrement(50,100);
            toReturn = toReturn && getArtigosEntradas();
            UpdateIncrement(100,100);
        } finally {
            // Inside finally, so it runs even when a fetch throws. The flag tells Database whether
            // to commit the wipe and the inserts or to undo them.
            Database.endTransaction(toReturn);
        }

        return toReturn;
    }

    /**
     * Fetches the highlights array and stores each element as a Destaque row with destaque set to
     * 1. Only a null response returns false. An element that is not a JSON object makes
     * getJSONObject throw JSONException; that element is printed and skipped, and the loop goes
     * on. An array of 10 with one bad element therefore stores 9 rows and still returns true, and
     * an empty array stores nothing and returns true.
     */
    public static boolean getDestaques() {

        JSONArray jsonArray = APIRequest.makeGETRequestArray(get_destaques_url);
        if (jsonArray == null) {
            DebugMode.printError("getDestaques Vazio!");
            return false;
        }

        int jsonArrayLenght = jsonArray.length();

        for (int i = 0; i < jsonArrayLenght; i++) {

            try {

                ContentValues content_values = new ContentValues();

                JSONObject jArrayValue = jsonArray.getJSONObject(i);

                // The server's codigo becomes the row key _id. It is read without the default of 0
                // that the other integer fields pass.
                content_values.put("_id", Functions.getSafeInt(jArrayValue, "codigo"));
                content_values.put("titulo", Functions.getSafeString(jArrayValue, "titulo"));
                content_values.put("alias", Functions.getSafeString(jArrayValue, "alias"));
                content_values.put("introducao", Functions.getSafeString(jArrayValue, "introducao"));
                content_values.put("image_file_name", Functions.getSafeString(jArrayValue, "image_file_name"));
                content_values.put("autor_imagem", Functions.getSafeString(jArrayValue, "autor_imagem"));
                content_values.put("video_url", Functions.getSafeString(jArrayValue, "video_url"));
                content_values.put("visualizacoes", Functions.getSafeInt(jArrayValue, "visualizacoes", 0));
                content_values.put("votos", Functions.getSafeInt(jArrayValue, "votos", 0));
                content_values.put("conteudo_pago", Functions.getSafeInt(jArrayValue, "conteudo_pago", 0));
                content_values.put("em_atualizacao", Functions.getSafeInt(jArrayValue, "em_atualizacao", 0));
                content_values.put("data_publicacao", Functions.getSafeString(jArrayValue, "data_publicacao"));
                content_values.put("data_ultima_edicao", Functions.getSafeString(jArrayValue, "data_ultima_edicao"));
                content_values.put("autor", Functions.getSafeInt(jArrayValue, "autor", 0));
                content_values.put("autor_texto", Functions.getSafeString(jArrayValue, "autor_texto"));
                content_values.put("categoria_titulo", Functions.getSafeString(jArrayValue, "categoria_titulo"));
                content_values.put("autor_nome", Functions.getSafeString(jArrayValue, "autor_nome"));
                content_values.put("editor_nome", Functions.getSafeString(jArrayValue, "editor_nome"));
                content_values.put("tags", Functions.getSafeString(jArrayValue, "tags"));

                // Set only in this method. getArtigosEntradas writes the same columns without it,
                // so the two mappings have to be changed together.
                content_values.put("destaque", 1);

                Database.setData("Destaque", content_values);

                content_values.clear();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return true;
    }


    /**
     * Same loop and column mapping as getDestaques, but against the entrada endpoint and into the
     * Entrada table, without the destaque column. Through updateDatabase it runs only after
     * getDestaques returned true. Like getDestaques, it returns false only on a null response, and
     * a malformed element is printed and skipped.
     */
    public static boolean getArtigosEntradas() {

        JSONArray jsonArray = APIRequest.makeGETRequestArray(get_artigos_entrada_url);
        if (jsonArray == null) {
            DebugMode.printError("getArtigosEntradas Vazio!");
            return false;
        }

        int jsonArrayLenght = jsonArray.length();

        for (int i = 0; i < jsonArrayLenght; i++) {

            try {

                ContentValues content_values = new ContentValues();

                JSONObject jArrayValue = jsonArray.getJSONObject(i);

                content_values.put("_id", Functions.getSafeInt(jArrayValue, "codigo"));
                content_values.put("titulo", Functions.getSafeString(jArrayValue, "titulo"));
                content_values.put("alias", Functions.getSafeString(jArrayValue, "alias"));
                content_values.put("introducao", Functions.getSafeString(jArrayValue, "introducao"));
                content_values.put("image_file_name", Functions.getSafeString(jArrayValue, "image_file_name"));
                content_values.put("autor_imagem", Functions.getSafeString(jArrayValue, "autor_imagem"));
                content_values.put("video_url", Functions.getSafeString(jArrayValue, "video_url"));
                content_values.put("visualizacoes", Functions.getSafeInt(jArrayValue, "visualizacoes", 0));
                content_values.put("votos", Functions.getSafeInt(jArrayValue, "votos", 0));
                content_values.put("conteudo_pago", Functions.getSafeInt(jArrayValue, "conteudo_pago", 0));
                content_values.put("em_atualizacao", Functions.getSafeInt(jArrayValue, "em_atualizacao", 0));
                content_values.put("data_publicacao", Functions.getSafeString(jArrayValue, "data_publicacao"));
                content_values.put("data_ultima_edicao", Functions.getSafeString(jArrayValue, "data_ultima_edicao"));
                content_values.put("autor", Functions.getSafeInt(jArrayValue, "autor", 0));
                content_values.put("autor_texto", Functions.getSafeString(jArrayValue, "autor_texto"));
                content_values.put("categoria_titulo", Functions.getSafeString(jArrayValue, "categoria_titulo"));
                content_values.put("autor_nome", Functions.getSafeString(jArrayValue, "autor_nome"));
                content_values.put("editor_nome", Functions.getSafeString(jArrayValue, "editor_nome"));
                content_values.put("tags", Functions.getSafeString(jArrayValue, "tags"));

                Database.setData("Entrada", content_values);

                content_values.clear();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return true;
    }
}
