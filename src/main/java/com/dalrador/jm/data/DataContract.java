/*
 * Holds the SQLite schema for six content tables as constant strings: one nested class per table
 * with its table name, column names and a CREATE and a DELETE statement. Each class implements
 * BaseColumns, whose _ID supplies the column every table uses as its key. CREATE is concatenated
 * from the column constants, so renaming a constant changes the schema text and any query built
 * from that constant together. No SQL runs here, and an existing database file is not rebuilt by
 * onCreate, which SQLiteOpenHelper calls just once for a new file; DataDbHelper rebuilds when its
 * DATABASE_VERSION rises.
 */
package com.dalrador.jm.data;

import android.provider.BaseColumns;

public class DataContract {

    // Nome do campo 'codigo' no JSON.
    public static final String JSON_CODIGO = "codigo";

    // à prova de instanciação
    private DataContract() {}


    // -----------   necrologia

    public static abstract class Necrologia implements BaseColumns {
        /**
         * Table names are what the SQL text uses; here the class and the table share the name
         * Necrologia, which is not true for every class below.
         */
        public static final String TABLE_NAME = "Necrologia";
        public static final String COLUMN_NAME_TITULO = "titulo";
        public static final String COLUMN_NAME_ALIAS = "alias";
        public static final String COLUMN_NAME_OCASIAO = "ocasiao";
        public static final String COLUMN_NAME_FOTO_FILE_NAME = "foto_file_name";
        public static final String COLUMN_NAME_IMAGE_FILE_NAME = "image_file_name";
        /**
         * Declared DATETIME, which SQLite maps to NUMERIC affinity; a timestamp written as text
         * that does not look like a number stays stored as text, so sorting on it compares
         * strings.
         */
        public static final String COLUMN_NAME_DATA_PUBLICACAO = "data_publicacao";
        /**
         * INTEGER columns hold whole numbers up to SQLite's 64-bit signed range.
         */
        public static final String COLUMN_NAME_VISUALIZACOES = "visualizacoes";

        /**
         * The built text starts CREATE TABLE Necrologia ( _id INTEGER PRIMARY KEY AUTOINCREMENT,
         * titulo TEXT, and ends visualizacoes INTEGER, UNIQUE ( _id ) ON CONFLICT REPLACE );
         * because the UNIQUE clause shares a string piece with the last column here. AUTOINCREMENT
         * makes SQLite record the largest _id in sqlite_sequence and never reuse a value, while an
         * insert that supplies its own _id keeps it. The UNIQUE clause declares REPLACE as the
         * conflict resolution for a repeated _id.
         */
        public static final String CREATE =
                "CREATE TABLE " + Necrologia.TABLE_NAME + " ( " +
                Necrologia._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_NAME_TITULO + " TEXT, " +
                COLUMN_NAME_ALIAS + " TEXT, " +
                COLUMN_NAME_OCASIAO + " TEXT, " +
                COLUMN_NAME_FOTO_FILE_NAME + " TEXT, " +
                COLUMN_NAME_IMAGE_FILE_NAME + " TEXT, " +
                COLUMN_NAME_DATA_PUBLICACAO + " DATETIME, " +
                COLUMN_NAME_VISUALIZACOES + " INTEGER, UNIQUE ( " + Necrologia._ID + " ) ON CONFLICT REPLACE );";

        /**
         * IF EXISTS makes the drop a no-op when the table is absent; when present, the table and
         * every row in it are removed together.
         */
        public static final String DELETE =
                "DROP TABLE IF EXISTS " + Necrologia.TABLE_NAME + ";";
    }


    // -----------   cronicas

    public static abstract class Cronicas implements BaseColumns {
        /**
         * The SQL name is Cronica while the class is Cronicas, so raw SQL must take this constant
         * rather than the class name.
         */
        public static final String TABLE_NAME = "Cronica";
        /**
         * cronista is an INTEGER, while nome_cronista, titulo_cronista and cronista_alias are TEXT
         * columns of the same row, so a reader gets them without a join.
         */
        public static final String COLUMN_NAME_CRONISTA = "cronista";
        public static final String COLUMN_NAME_TITULO = "titulo";
        public static final String COLUMN_NAME_ALIAS = "alias";
        public static final String COLUMN_NAME_VISUALIZACOES = "visualizacoes";
        public static final String COLUMN_NAME_VOTOS = "votos";
        /**
         * SQLite has no boolean type; a value written to this INTEGER column is stored as a number
         * whenever it looks like one.
         */
        public static final String COLUMN_NAME_CONTEUDO_PAGO = "conteudo_pago";
        public static final String COLUMN_NAME_DATA_PUBLICACAO = "data_publicacao";
        public static final String COLUMN_NAME_DATA_ULTIMA_EDICAO = "data_ultima_edicao";
        public static final String COLUMN_NAME_EDITOR = "editor";
        public static final String COLUMN_NAME_TITULO_CRONISTA = "titulo_cronista";
        public static final String COLUMN_NAME_CRONISTA_ALIAS = "cronista_alias";
        public static final String COLUMN_NAME_NOME_CRONISTA = "nome_cronista";
        public static final String COLUMN_NAME_IMAGE_FILE_NAME = "image_file_name";
        /**
         * cronista_publicado appears only in this table of the six.
         */
        public static final String COLUMN_NAME_CRONISTA_PUBLICADO = "cronista_publicado";
        public static final String COLUMN_NAME_EDITOR_NOME = "editor_nome";

        /**
         * Column order in this text fixes the positions a SELECT * cursor returns, so lookups
         * through getColumnIndex with the name constants stay correct when columns move, while
         * fixed indexes do not. The last column keeps its trailing comma because UNIQUE follows as
         * its own piece.
         */
        public static final String CREATE =
                "CREATE TABLE " + Cronicas.TABLE_NAME + " ( " +
                Cronicas._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_NAME_CRONISTA + " INTEGER, " +
                COLUMN_NAME_TITULO + " TEXT, " +
                COLUMN_NAME_ALIAS + " TEXT, " +
                COLUMN_NAME_VISUALIZACOES + " INTEGER, " +
                COLUMN_NAME_VOTOS + " INTEGER, " +
                COLUMN_NAME_CONTEUDO_PAGO + " INTEGER, " +
                COLUMN_NAME_DATA_PUBLICACAO + " DATETIME, " +
                COLUMN_NAME_DATA_ULTIMA_EDICAO + " DATETIME, " +
                COLUMN_NAME_EDITOR + " INTEGER, " +
                COLUMN_NAME_TITULO_CRONISTA + " TEXT, " +
                COLUMN_NAME_CRONISTA_ALIAS + " TEXT, " +
                COLUMN_NAME_NOME_CRONISTA + " TEXT, " +
                COLUMN_NAME_IMAGE_FILE_NAME + " TEXT, " +
                COLUMN_NAME_CRONISTA_PUBLICADO + " INTEGER, " +
                COLUMN_NAME_EDITOR_NOME + " TEXT, " +
                "UNIQUE ( " + Cronicas._ID + " ) ON CONFLICT REPLACE );";

        /**
         * Same drop pattern as the other tables, resolved against the name Cronica.
         */
        public static final String DELETE =
                "DROP TABLE IF EXISTS " + Cronicas.TABLE_NAME + ";";
    }


    // -----------   opiniao

    public static abstract class Opiniao implements BaseColumns {
        public static final String TABLE_NAME = "Opiniao";
        public static final String COLUMN_NAME_TITULO = "titulo";
        public static final String COLUMN_NAME_ALIAS = "alias";
        /**
         * The constant is named OPINANTE_ID but the column is plain opinante, so SQL text must
         * come from this value, not from the constant's name.
         */
        public static final String COLUMN_NAME_OPINANTE_ID = "opinante";
        public static final String COLUMN_NAME_INTRODUCAO = "introducao";
        public static final String COLUMN_NAME_VISUALIZACOES = "visualizacoes";
        public static final String COLUMN_NAME_VOTOS = "votos";
        public static final String COLUMN_NAME_CONTEUDO_PAGO = "conteudo_pago";
        public static final String COLUMN_NAME_DATA_PUBLICACAO = "data_publicacao";
        public static final String COLUMN_NAME_DATA_ULTIMA_EDICAO = "data_ultima_edicao";
        public static final String COLUMN_NAME_EDITOR = "editor";
        public static final String COLUMN_NAME_OPINANTE_NOME = "opinante_nome";
        public static final String COLUMN_NAME_OPINANTE_ALIAS = "opinante_alias";
        /**
         * cargo is stored as TEXT; Opiniao is the only table of the six with this column.
         */
        public static final String COLUMN_NAME_CARGO = "cargo";
        public static final String COLUMN_NAME_IMAGE_FILE_NAME = "image_file_name";
        public static final String COLUMN_NAME_EDITOR_NOME = "editor_nome";

        /**
         * Fifteen data columns follow _id in the order given; a new column goes before the UNIQUE
         * piece and needs its own trailing comma.
         */
        public static final String CREATE =
                "CREATE TABLE " + Opiniao.TABLE_NAME + " ( " +
                Opiniao._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_NAME_TITULO + " TEXT, " +
                COLUMN_NAME_ALIAS + " TEXT, " +
                COLUMN_NAME_OPINANTE_ID + " INTEGER, " +
                COLUMN_NAME_INTRODUCAO + " TEXT, " +
                COLUMN_NAME_VISUALIZACOES + " INTEGER, " +
                COLUMN_NAME_VOTOS + " INTEGER, " +
                COLUMN_NAME_CONTEUDO_PAGO + " INTEGER, " +
                COLUMN_NAME_DATA_PUBLICACAO + " DATETIME, " +
                COLUMN_NAME_DATA_ULTIMA_EDICAO + " DATETIME, " +
                COLUMN_NAME_EDITOR + " INTEGER, " +
                COLUMN_NAME_OPINANTE_NOME + " TEXT, " +
                COLUMN_NAME_OPINANTE_ALIAS + " TEXT, " +
                COLUMN_NAME_CARGO + " TEXT, " +
                COLUMN_NAME_IMAGE_FILE_NAME + " TEXT, " +
                COLUMN_NAME_EDITOR_NOME + " TEXT, " +
                "UNIQUE ( " + Opiniao._ID + " ) ON CONFLICT REPLACE );";

        /**
         * Dropping Opiniao leaves the other five tables untouched.
         */
        public static final String DELETE =
                "DROP TABLE IF EXISTS " + Opiniao.TABLE_NAME + ";";
    }


    // -----------   entradas

    public static abstract class Entrada implements BaseColumns {

        /**
         * Entrada, Categoria and Destaque share the same eighteen data columns in the same order;
         * Categoria adds categoria_id right after _id and Destaque adds destaque at the end.
         */
        public static final String TABLE_NAME = "Entrada";

        public static final String COLUMN_NAME_TITULO = "titulo";
        public static final String COLUMN_NAME_ALIAS = "alias";
        public static final String COLUMN_NAME_INTRODUCAO = "introducao";
        public static final String COLUMN_NAME_IMAGE_FILE_NAME = "image_file_name";
        public static final String COLUMN_NAME_AUTOR_IMAGEM = "autor_imagem";
        /**
         * video_url may be null like every data column here, since no column besides _id carries
         * NOT NULL.
         */
        public static final String COLUMN_NAME_VIDEO_URL = "video_url";
        public static final String COLUMN_NAME_VISUALIZACOES = "visualizacoes";
        public static final String COLUMN_NAME_VOTOS = "votos";
        public static final String COLUMN_NAME_CONTEUDO_PAGO = "conteudo_pago";
        public static final String COLUMN_NAME_EM_ATUALIZACAO = "em_atualizacao";
        public static final String COLUMN_NAME_DATA_PUBLICACAO = "data_publicacao";
        public static final String COLUMN_NAME_DATA_ULTIMA_EDICAO = "data_ultima_edicao";
        public static final String COLUMN_NAME_AUTOR = "autor";
        public static final String COLUMN_NAME_AUTOR_TEXTO = "autor_texto";
        public static final String COLUMN_NAME_CATEGORIA_TITULO = "categoria_titulo";
        public static final String COLUMN_NAME_AUTOR_NOME = "autor_nome";
        public static final String COLUMN_NAME_EDITOR_NOME = "editor_nome";
        /**
         * Any list of tags has to fit into this one TEXT value, since this schema has no separate
         * tag table.
         */
        public static final String COLUMN_NAME_TAGS = "tags";

        /**
         * The text continues Entrada ( _id INTEGER PRIMARY KEY AUTOINCREMENT, titulo TEXT, alias
         * TEXT, and closes with tags TEXT, UNIQUE ( _id ) ON CONFLICT REPLACE );.
         */
        public static final String CREATE =
                "CREATE TABLE " + Entrada.TABLE_NAME + " ( " +
                Entrada._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_NAME_TITULO + " TEXT, " +
                COLUMN_NAME_ALIAS + " TEXT, " +
                COLUMN_NAME_INTRODUCAO + " TEXT, " +
                COLUMN_NAME_IMAGE_FILE_NAME + " TEXT, " +
                COLUMN_NAME_AUTOR_IMAGEM + " TEXT, " +
                COLUMN_NAME_VIDEO_URL + " TEXT, " +
                COLUMN_NAME_VISUALIZACOES + " INTEGER, " +
                COLUMN_NAME_VOTOS + " INTEGER, " +
                COLUMN_NAME_CONTEUDO_PAGO + " INTEGER, " +
                COLUMN_NAME_EM_ATUALIZACAO + " INTEGER, " +
                COLUMN_NAME_DATA_PUBLICACAO + " DATETIME, " +
                COLUMN_NAME_DATA_ULTIMA_EDICAO + " DATETIME, " +
                COLUMN_NAME_AUTOR + " INTEGER, " +
                COLUMN_NAME_AUTOR_TEXTO + " TEXT, " +
                COLUMN_NAME_CATEGORIA_TITULO + " TEXT, " +
                COLUMN_NAME_AUTOR_NOME + " TEXT, " +
                COLUMN_NAME_EDITOR_NOME + " TEXT, " +
                COLUMN_NAME_TAGS + " TEXT, " +
                "UNIQUE ( " + Entrada._ID +
                " ) ON CONFLICT REPLACE );";

        /**
         * Removes Entrada and its rows only.
         */
        public static final String DELETE =
                "DROP TABLE IF EXISTS " + Entrada.TABLE_NAME + ";";

    }



    // -----------   categorias

    public static abstract class Categoria implements BaseColumns {

        /**
         * Column constants here repeat Entrada's values, so both tables answer to the same column
         * names.
         */
        public static final String TABLE_NAME = "Categoria";

        /**
         * categoria_id is a plain INTEGER with no uniqueness rule, so several rows may share one
         * value; only _id is constrained.
         */
        public static final String COLUMN_NAME_CATEGORIA_ID = "categoria_id";
        public static final String COLUMN_NAME_TITULO = "titulo";
        public static final String COLUMN_NAME_ALIAS = "alias";
        public static final String COLUMN_NAME_INTRODUCAO = "introducao";
        public static final String COLUMN_NAME_IMAGE_FILE_NAME = "image_file_name";
        public static final String COLUMN_NAME_AUTOR_IMAGEM = "autor_imagem";
        public static final String COLUMN_NAME_VIDEO_URL = "video_url";
        public static final String COLUMN_NAME_VISUALIZACOES = "visualizacoes";
        public static final String COLUMN_NAME_VOTOS = "votos";
        public static final String COLUMN_NAME_CONTEUDO_PAGO = "conteudo_pago";
        public static final String COLUMN_NAME_EM_ATUALIZACAO = "em_atualizacao";
        public static final String COLUMN_NAME_DATA_PUBLICACAO = "data_publicacao";
        public static final String COLUMN_NAME_DATA_ULTIMA_EDICAO = "data_ultima_edicao";
        public static final String COLUMN_NAME_AUTOR = "autor";
        public static final String COLUMN_NAME_AUTOR_TEXTO = "autor_texto";
        /**
         * categoria_titulo exists in Categoria itself as well as in Entrada and Destaque.
         */
        public static final String COLUMN_NAME_CATEGORIA_TITULO = "categoria_titulo";
        public static final String COLUMN_NAME_AUTOR_NOME = "autor_nome";
        public static final String COLUMN_NAME_EDITOR_NOME = "editor_nome";
        public static final String COLUMN_NAME_TAGS = "tags";

        /**
         * Identical to Entrada's statement except for the table name and the categoria_id INTEGER
         * column inserted right after _id.
         */
        public static final String CREATE =
                "CREATE TABLE " + Categoria.TABLE_NAME + " ( " +
                        Categoria._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        COLUMN_NAME_CATEGORIA_ID + " INTEGER, " +
                        COLUMN_NAME_TITULO + " TEXT, " +
                        COLUMN_NAME_ALIAS + " TEXT, " +
                        COLUMN_NAME_INTRODUCAO + " TEXT, " +
                        COLUMN_NAME_IMAGE_FILE_NAME + " TEXT, " +
                        COLUMN_NAME_AUTOR_IMAGEM + " TEXT, " +
                        COLUMN_NAME_VIDEO_URL + " TEXT, " +
                        COLUMN_NAME_VISUALIZACOES + " INTEGER, " +
                        COLUMN_NAME_VOTOS + " INTEGER, " +
                        COLUMN_NAME_CONTEUDO_PAGO + " INTEGER, " +
                        COLUMN_NAME_EM_ATUALIZACAO + " INTEGER, " +
                        COLUMN_NAME_DATA_PUBLICACAO + " DATETIME, " +
                        COLUMN_NAME_DATA_ULTIMA_EDICAO + " DATETIME, " +
                        COLUMN_NAME_AUTOR + " INTEGER, " +
                        COLUMN_NAME_AUTOR_TEXTO + " TEXT, " +
                        COLUMN_NAME_CATEGORIA_TITULO + " TEXT, " +
                        COLUMN_NAME_AUTOR_NOME + " TEXT, " +
                        COLUMN_NAME_EDITOR_NOME + " TEXT, " +
                        COLUMN_NAME_TAGS + " TEXT, " +
                        "UNIQUE ( " + Categoria._ID +
                        " ) ON CONFLICT REPLACE );";

        /**
         * Drops Categoria alone; Entrada and Destaque keep their tables and rows.
         */
        public static final String DELETE =
                "DROP TABLE IF EXISTS " + Categoria.TABLE_NAME + ";";

    }


    // -----------   destaques

    public static abstract class Destaque implements BaseColumns {

        public static final String TABLE_NAME = "Destaque";

        public static final String COLUMN_NAME_TITULO = "titulo";
        public static final String COLUMN_NAME_ALIAS = "alias";
        public static final String COLUMN_NAME_INTRODUCAO = "introducao";
        public static final String COLUMN_NAME_IMAGE_FILE_NAME = "image_file_name";
        public static final String COLUMN_NAME_AUTOR_IMAGEM = "autor_imagem";
        public static final String COLUMN_NAME_VIDEO_URL = "video_url";
        public static final String COLUMN_NAME_VISUALIZACOES = "visualizacoes";
        public static final String COLUMN_NAME_VOTOS = "votos";
        public static final String COLUMN_NAME_CONTEUDO_PAGO = "conteudo_pago";
        public static final String COLUMN_NAME_EM_ATUALIZACAO = "em_atualizacao";
        public static final String COLUMN_NAME_DATA_PUBLICACAO = "data_publicacao";
        public static final String COLUMN_NAME_DATA_ULTIMA_EDICAO = "data_ultima_edicao";
        public static final String COLUMN_NAME_AUTOR = "autor";
        public static final String COLUMN_NAME_AUTOR_TEXTO = "autor_texto";
        public static final String COLUMN_NAME_CATEGORIA_TITULO = "categoria_titulo";
        public static final String COLUMN_NAME_AUTOR_NOME = "autor_nome";
        public static final String COLUMN_NAME_EDITOR_NOME = "editor_nome";
        public static final String COLUMN_NAME_TAGS = "tags";
        public static final String COLUMN_NAME_DESTAQUE = "destaque";

        /**
         * destaque is the only column beyond the shared eighteen and sits last before the UNIQUE
         * piece, so a SELECT * cursor returns it at index 19, with _id at 0 and the shared columns
         * at 1 to 18.
         */
        public static final String CREATE =
                "CREATE TABLE " + Destaque.TABLE_NAME + " ( " +
                        Destaque._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        COLUMN_NAME_TITULO + " TEXT, " +
                        COLUMN_NAME_ALIAS + " TEXT, " +
                        COLUMN_NAME_INTRODUCAO + " TEXT, " +
                        COLUMN_NAME_IMAGE_FILE_NAME + " TEXT, " +
                        COLUMN_NAME_AUTOR_IMAGEM + " TEXT, " +
                        COLUMN_NAME_VIDEO_URL + " TEXT, " +
                        COLUMN_NAME_VISUALIZACOES + " INTEGER, " +
                        COLUMN_NAME_VOTOS + " INTEGER, " +
                        COLUMN_NAME_CONTEUDO_PAGO + " INTEGER, " +
                        COLUMN_NAME_EM_ATUALIZACAO + " INTEGER, " +
                        COLUMN_NAME_DATA_PUBLICACAO + " DATETIME, " +
                        COLUMN_NAME_DATA_ULTIMA_EDICAO + " DATETIME, " +
                        COLUMN_NAME_AUTOR + " INTEGER, " +
                        COLUMN_NAME_AUTOR_TEXTO + " TEXT, " +
                        COLUMN_NAME_CATEGORIA_TITULO + " TEXT, " +
                        COLUMN_NAME_AUTOR_NOME + " TEXT, " +
                        COLUMN_NAME_EDITOR_NOME + " TEXT, " +
                        COLUMN_NAME_TAGS + " TEXT, " +
                        COLUMN_NAME_DESTAQUE + " INTEGER, " +
                        "UNIQUE ( " + Destaque._ID +
                        " ) ON CONFLICT REPLACE );";

        /**
         * IF EXISTS lets this run on a database where Destaque was never created.
         */
        public static final String DELETE =
                "DROP TABLE IF EXISTS " + Destaque.TABLE_NAME + ";";

    }


}// fim da classe
