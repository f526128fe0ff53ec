/*
 * Holds one article's fields, filled either from a database cursor's current row or from a JSON
 * object through the Functions getters, which take a column or key name. Both constructors read
 * the same set of fields, but the id comes from column _id in a cursor and from key codigo in
 * JSON. An exhausted cursor or an empty JSON object makes the constructor return early, so every
 * field keeps its Java default (0, null or false).
 */
package com.dalrador.jm.specific;

import android.database.Cursor;

import com.dalrador.jm.util.Functions;

import org.json.JSONObject;

public class Article {

    /**
     * Read from _id for a cursor and from codigo for JSON, both with -1 passed as the fallback;
     * stays 0 when the constructor returns early.
     */
    public int codigo;
    public String titulo;
    public String alias;
    public String introducao;
    public String conteudo_noticia;
    public String image_file_name;
    public String autor_imagem;
    public String video_url;
    public int votos;
    public int visualizacoes;
    public boolean conteudo_pago;
    public boolean em_atualizacao;
    public String data_publicacao;
    public String data_ultima_edicao;
    public String autor;
    public String autor_texto;
    public String categoria_titulo;
    public String autor_nome;
    public String editor_nome;
    public String tags;

    /**
     * Package-private and assigned by neither constructor, so it stays null after construction.
     */
    ArticleGalleryObj galeria;

    /**
     * Reads from the cursor's current row, so the caller must first move the cursor onto a row. A
     * cursor past its last row leaves every field at its default.
     */
    public Article(Cursor articleCursor) {

        if (articleCursor.isAfterLast())
            return;
        codigo = Functions.getSafeInt(articleCursor, "_id", -1);
        titulo = Functions.getSafeString(articleCursor, "titulo");
        alias = Functions.getSafeString(articleCursor, "alias");
        introducao = Functions.getSafeString(articleCursor, "introducao");
        conteudo_noticia = Functions.getSafeString(articleCursor, "conteudo_noticia");
        image_file_name = Functions.getSafeString(articleCursor, "image_file_name");
        autor_imagem = Functions.getSafeString(articleCursor, "autor_imagem");
        video_url = Functions.getSafeString(articleCursor, "video_url");
        // Unlike codigo, these int reads pass no explicit fallback.
        visualizacoes = Functions.getSafeInt(articleCursor, "visualizacoes");
        votos = Functions.getSafeInt(articleCursor, "votos");
        // These flags are stored as integers and turned into booleans by the helper, with false
        // passed as the fallback.
        conteudo_pago = Functions.getSafeBooleanFromInt(articleCursor, "conteudo_pago", false);
        em_atualizacao = Functions.getSafeBooleanFromInt(articleCursor, "em_atualizacao", false);
        data_publicacao = Functions.getSafeString(articleCursor, "data_publicacao");
        data_ultima_edicao = Functions.getSafeString(articleCursor, "data_ultima_edicao");
        autor = Functions.getSafeString(articleCursor, "autor");
        autor_texto = Functions.getSafeString(articleCursor, "autor_texto");
        categoria_titulo = Functions.getSafeString(articleCursor, "categoria_titulo");
        autor_nome = Functions.getSafeString(articleCursor, "autor_nome");
        editor_nome = Functions.getSafeString(articleCursor, "editor_nome");
        tags = Functions.getSafeString(articleCursor, "tags");

    }

    /**
     * Reads the same fields by key name; only the id key differs from the cursor version.
     */
    public Article(JSONObject jsonArticle) {

        // An object with no keys returns at once, leaving codigo at 0 instead of -1.
        if (jsonArticle.length() == 0)
            return;

        codigo = Functions.getSafeInt(jsonArticle, "codigo", -1);
        titulo = Functions.getSafeString(jsonArticle, "titulo");
        alias = Functions.getSafeString(jsonArticle, "alias");
        introducao = Functions.getSafeString(jsonArticle, "introducao");
        conteudo_noticia = Functions.getSafeString(jsonArticle, "conteudo_noticia");
        image_file_name = Functions.getSafeString(jsonArticle, "image_file_name");
        autor_imagem = Functions.getSafeString(jsonArticle, "autor_imagem");
        video_url = Functions.getSafeString(jsonArticle, "video_url");
        visualizacoes = Functions.getSafeInt(jsonArticle, "visualizacoes");
        votos = Functions.getSafeInt(jsonArticle, "votos");
        conteudo_pago = Functions.getSafeBooleanFromInt(jsonArticle, "conteudo_pago", false);
        em_atualizacao = Functions.getSafeBooleanFromInt(jsonArticle, "em_atualizacao", false);
        data_publicacao = Functions.getSafeString(jsonArticle, "data_publicacao");
        data_ultima_edicao = Functions.getSafeString(jsonArticle, "data_ultima_edicao");
        autor = Functions.getSafeString(jsonArticle, "autor");
        autor_texto = Functions.getSafeString(jsonArticle, "autor_texto");
        categoria_titulo = Functions.getSafeString(jsonArticle, "categoria_titulo");
        autor_nome = Functions.getSafeString(jsonArticle, "autor_nome");
        editor_nome = Functions.getSafeString(jsonArticle, "editor_nome");
        tags = Functions.getSafeString(jsonArticle, "tags");

    }

}
