/*
 * Keeps one writable SQLite handle in a static field and exposes static helpers that insert,
 * query, delete and run transactions against it, along with DDL that creates, empties or drops six
 * article tables. getInstance or newInstance must run before any static helper, because only the
 * constructor sets the shared handle. Queries return a raw Cursor built from SQLiteDatabase.query
 * with "?" placeholders bound to the given values, while table, column, operator and order names
 * are pasted into the SQL text. The overloads that take SQLiteDatabase work on the passed handle
 * instead of the static one.
 */
package com.dalrador.jm.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database {

    /**
     * Shared by every static method; it stays null until the constructor runs, so any static call
     * made before getInstance or newInstance throws NullPointerException.
     */
    private static SQLiteDatabase db;
    /**
     * Only getInstance and newInstance assign this; the static helpers read db directly and never
     * look at it.
     */
    private static Database _instance = null;

    /**
     * getWritableDatabase opens or creates the database file, and on that first open the helper
     * may run its onCreate or onUpgrade callbacks.
     */
    private Database(SQLiteOpenHelper dbhelper) {
        db = dbhelper.getWritableDatabase();
    }

    /**
     * Only the first call uses its helper; later calls return the same instance and ignore the
     * helper passed in.
     */
    public static synchronized Database getInstance(SQLiteOpenHelper dbhelper) {
        if (_instance == null) {
            _instance = new Database(dbhelper);
        }
        return _instance;
    }

    /**
     * Always builds a new instance and replaces db, so every static helper from then on uses the
     * handle from this helper.
     */
    public static synchronized Database newInstance(SQLiteOpenHelper dbhelper) {
        _instance = new Database(dbhelper);

        return _instance;
    }

    /**
     * The row id, or the -1 that insert returns on failure, is not handed back, so the caller
     * cannot tell whether the row was stored.
     */
    public static void setData(String tableName, ContentValues contentValues) {
        db.insert(tableName, null, contentValues);
    }

    public static Cursor getData(String tableName) {
        return db.query(tableName, null, null, null, null, null, null);
    }

    /**
     * The column name is joined with the direction, so "data_publicacao" becomes "data_publicacao
     * ASC".
     */
    public static Cursor getDataAndOrderAsc(String tableName, String order_row) {
        String order_by = order_row + " ASC";

        return db.query(tableName, null, null, null, null, null, order_by);
    }

    public static Cursor getDataAndOrderDesc(String tableName, String order_row) {
        String order_by = order_row + " DESC";

        return db.query(tableName, null, null, null, null, null, order_by);
    }

    public static Cursor getDataById(String tableName, int id_to_return) {
        // Appending to an empty string turns the int into its decimal text, so 42 is bound as
        // "42".
        return db.query(tableName, null, "_id=?", new String[]{id_to_return + ""}, null, null, null);
    }

    public static Cursor getDataBy(String tableName, String columnName, int value) {
        return getDataBy(tableName, columnName, String.valueOf(value));
    }

    /**
     * The value is bound as a string argument to one "column=?" filter, and all columns are
     * returned.
     */
    public static Cursor getDataBy(String tableName, String columnName, String value) {
        return db.query(tableName, null, columnName + "=?", new String[]{value}, null, null, null);
    }

    /**
     * Returns null, not an empty cursor, when the arrays differ in length or are empty, so callers
     * must check for null before using the result.
     */
    public static Cursor getDataBy(String tableName, String[] columns, String[] values) {
        if (columns.length != values.length || columns.length == 0 || values.length == 0) {
            return null;
        }

        // The clause is built by joining one "=?" test per column with AND, so columns
        // {"autor","tags"} give "autor=? AND tags=?". values[i] binds to the i-th placeholder.
        String whereClause = columns[0] + "=?";

        for (int i = 1; i<columns.length; i++) {
            whereClause += " AND " + columns[i] + "=?";
        }

        return db.query(tableName, null, whereClause, values, null, null, null);
    }

    /**
     * Unlike the overload above, no "?" is added, so each operator string must carry its own
     * placeholder to keep the placeholder count equal to values.length.
     */
    public static Cursor getDataBy(String tableName, String[] columns, String[] values, String[] operators) {
        if (columns.length != values.length || operators.length != values.length || columns.length == 0 || values.length == 0) {
            return null;
        }

        // With columns {"votos","visualizacoes"} and operators {">?","<=?"}, the clause becomes
        // "votos>? AND visualizacoes<=?".
        String whereClause = columns[0] + operators[0];

        for (int i = 1; i<columns.length; i++) {
            whereClause += " AND " + columns[i] + operators[i];
        }

        return db.query(tableName, null, whereClause, values, null, null, null);
    }

    public static Cursor getDataByOrdered(String tableName, String columnName, int value, String order_by) {
        return getDataByOrdered(tableName, columnName, String.valueOf(value), order_by);
    }

    /**
     * Always sorts ascending; use getDataByOrderedDesc for the reverse order.
     */
    public static Cursor getDataByOrdered(String tableName, String columnName, String value, String order_by) {
        String order_by_clause = order_by + " ASC";

        return db.query(tableName, null, columnName + "=?", new String[]{value}, null, null, order_by_clause);
    }

    public static Cursor getDataLikeOrdered(String tableName, String columnName, String value, String order_by) {
        String order_by_clause = order_by + " ASC";

        // Wrapping the value in % matches it anywhere in the column, so "rio" matches
        // "Territorio". A % or _ inside value still acts as a LIKE wildcard.
        return db.query(tableName, null, columnName + " LIKE ?", new String[]{"%"+value+"%"}, null, null, order_by_clause);
    }

    public static Cursor getDataByOrderedDesc(String tableName, String columnName, int value, String order_by) {
        return getDataByOrderedDesc(tableName, columnName, String.valueOf(value), order_by);
    }

    public static Cursor getDataByOrderedDesc(String tableName, String columnName, String value, String order_by) {
        String order_by_clause = order_by + " DESC";

        return db.query(tableName, null, columnName + "=?", new String[]{value}, null, null, order_by_clause);
    }

    /**
     * Builds the same AND-joined "=?" clause as getDataBy and also sorts ascending on order_by.
     * Mismatched or empty arrays return null.
     */
    public static Cursor getDataByOrdered(String tableName, String[] columns, String[] values, String order_by) {
        if (columns.length != values.length || columns.length == 0 || values.length == 0) {
            return null;
        }

        String whereClause = columns[0] + "=?";

        for (int i = 1; i<columns.length; i++) {
            whereClause += " AND " + columns[i] + "=?";
        }

        String order_by_clause = order_by + " ASC";

        return db.query(tableName, null, whereClause, values, null, null, order_by_clause);
    }

    public static int deleteRows(String tableName) {
        // Passing no where clause removes every row in the table.
        return db.delete(tableName, null, null);
    }

    public static int deleteRows(String tableName, String column, String value) {
        return db.delete(tableName, column+"=?", new String[]{value});
    }

    public static int deleteRows(String tableName, String column, int value) {
        return db.delete(tableName, column+"=?", new String[]{String.valueOf(value)});
    }

    public static Cursor rawQuery(String query) {
        // The SQL runs exactly as given, with no bound arguments.
        return db.rawQuery(query, null);
    }

    /**
     * Delegates to the overload below using the shared handle.
     */
    public static void createDatabase() {
        createDatabase(db);
    }

    /**
     * Plain CREATE TABLE throws SQLException if a table already exists, so run this only on a
     * database without these tables, for example after deleteTables.
     */
    public static void createDatabase(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE Destaque ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "titulo TEXT, " +
                        "alias TEXT, " +
                        "introducao TEXT, " +
                        "image_file_name TEXT, " +
                        "autor_imagem TEXT, " +
                        "video_url TEXT, " +
                        "visualizacoes INTEGER, " +
                        "votos INTEGER, " +
                        "conteudo_pago INTEGER, " +
                        "em_atualizacao INTEGER, " +
                        "data_publicacao DATETIME, " +
                        "data_ultima_edicao DATETIME, " +
                        "autor INTEGER, " +
                        "autor_texto TEXT, " +
                        "categoria_titulo TEXT, " +
                        "autor_nome TEXT, " +
                        "editor_nome TEXT, " +
                        "tags TEXT, " +
                        "destaque INTEGER, " +
                        "UNIQUE ( _id ) ON CONFLICT REPLACE " +
                        ");"
        );
        // Holds the same columns as Entrada plus categoria_id.
        db.execSQL(
                "CREATE TABLE Categoria ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
	                "categoria_id INTEGER, " +
	                "titulo TEXT, " +
	                "alias TEXT, " +
	                "introducao TEXT, " +
	                "image_file_name TEXT, " +
	                "autor_imagem TEXT, " +
	                "video_url TEXT, " +
	                "visualizacoes INTEGER, " +
	                "votos INTEGER, " +
	                "conteudo_pago INTEGER, " +
	                "em_atualizacao INTEGER, " +
	                "data_publicacao DATETIME, " +
	                "data_ultima_edicao DATETIME, " +
	                "autor INTEGER, " +
	                "autor_texto TEXT, " +
	                "categoria_titulo TEXT, " +
	                "autor_nome TEXT, " +
	                "editor_nome TEXT, " +
	                "tags TEXT, " +
	                "UNIQUE ( _id ) ON CONFLICT REPLACE " +
                        ");"
        );
        // Matches Destaque column for column, except Destaque has an extra destaque column.
        db.execSQL(
                "CREATE TABLE Entrada ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "titulo TEXT, " +
                        "alias TEXT, " +
                        "introducao TEXT, " +
                        "image_file_name TEXT, " +
                        "autor_imagem TEXT, " +
                        "video_url TEXT, " +
                        "visualizacoes INTEGER, " +
                        "votos INTEGER, " +
                        "conteudo_pago INTEGER, " +
                        "em_atualizacao INTEGER, " +
                        "data_publicacao DATETIME, " +
                        "data_ultima_edicao DATETIME, " +
                        "autor INTEGER, " +
                        "autor_texto TEXT, " +
                        "categoria_titulo TEXT, " +
                        "autor_nome TEXT, " +
                        "editor_nome TEXT, " +
                        "tags TEXT, " +
                        "UNIQUE ( _id ) ON CONFLICT REPLACE " +
                        ");"
        );
        db.execSQL(
                "CREATE TABLE Opiniao ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "titulo TEXT, " +
                        "alias TEXT, " +
                        "opinante INTEGER, " +
                        "introducao TEXT, " +
                        "visualizacoes INTEGER, " +
                        "votos INTEGER, " +
                        "conteudo_pago INTEGER, " +
                        "data_publicacao DATETIME, " +
                        "data_ultima_edicao DATETIME, " +
                        "editor INTEGER, " +
                        "opinante_nome TEXT, " +
                        "opinante_alias TEXT, " +
                        "cargo TEXT, " +
                        "image_file_name TEXT, " +
                        "editor_nome TEXT, " +
                        "UNIQUE ( _id ) ON CONFLICT REPLACE " +
                        ");"
        );
        db.execSQL(
                "CREATE TABLE Cronica ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "cronista INTEGER, " +
                        "titulo TEXT, " +
                        "alias TEXT, " +
                        "visualizacoes INTEGER, " +
                        "votos INTEGER, " +
                        "conteudo_pago INTEGER, " +
                        "data_publicacao DATETIME, " +
                        "data_ultima_edicao DATETIME, " +
                        "editor INTEGER, " +
                        "titulo_cronista TEXT, " +
                        "cronista_alias TEXT, " +
                        "nome_cronista TEXT, " +
                        "image_file_name TEXT, " +
                        "cronista_publicado INTEGER, " +
                        "editor_nome TEXT, " +
                        "UNIQUE ( _id ) ON CONFLICT REPLACE " +
                        ");"
        );
        // A smaller table than the others, with no votos, editor or autor columns.
        db.execSQL(
                "CREATE TABLE Necrologia ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "titulo TEXT, " +
                        "alias TEXT, " +
                        "ocasiao TEXT, " +
                        "foto_file_name TEXT, " +
                        "image_file_name TEXT, " +
                        "data_publicacao DATETIME, " +
                        "visualizacoes INTEGER, " +
                        "UNIQUE ( _id ) ON CONFLICT REPLACE " +
                        ");"
        );
    }

    /**
     * The writes that follow, up to endTransaction, are kept only when it is told they succeeded.
     */
    public static void beginTransaction() {
        db.beginTransaction();
    }

    /**
     * Without setTransactionSuccessful, endTransaction rolls back every write since
     * beginTransaction.
     */
    public static void endTransaction(boolean successful) {
        if (successful)
            db.setTransactionSuccessful();
        db.endTransaction();
    }

    public static void truncateDatabase() {
        truncateDatabase(db);
    }

    /**
     * Empties the six tables but keeps their definitions, and it runs outside any transaction of
     * its own.
     */
    public static void truncateDatabase(SQLiteDatabase db) {
        db.delete("Destaque", null, null);
        db.delete("Categoria", null, null);
        db.delete("Entrada", null, null);
        db.delete("Opiniao", null, null);
        db.delete("Cronica", null, null);
        // Only a failure on Necrologia is printed and swallowed; a failure on any of the first
        // five tables propagates and skips the deletes after it.
        try {
            db.delete("Necrologia", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * IF EXISTS lets this run on a database where some or all tables are missing, and a
     * SQLException on Necrologia alone is printed rather than thrown.
     */
    public static void deleteTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS Destaque;");
        db.execSQL("DROP TABLE IF EXISTS Categoria;");
        db.execSQL("DROP TABLE IF EXISTS Entrada;");
        db.execSQL("DROP TABLE IF EXISTS Opiniao;");
        db.execSQL("DROP TABLE IF EXISTS Cronica;");
        try {
            db.execSQL("DROP TABLE IF EXISTS Necrologia;");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
