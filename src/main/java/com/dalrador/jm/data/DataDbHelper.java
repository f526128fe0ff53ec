/*
 * Gives the app one shared SQLiteOpenHelper for its database file, building the tables on first
 * open and rebuilding them when DATABASE_VERSION rises, then changing update state in
 * UpdateManager and the preferences.
 */
package com.dalrador.jm.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrador.jm.activities.splash.SplashActivity;
import com.dalrador.jm.network.UpdateManager;
import com.dalrador.jm.preferences.PreferencesHandler;
import com.dalrador.jm.util.DebugMode;

public class DataDbHelper extends SQLiteOpenHelper {

    // Incrementar o número da versão da BD sempre que houver alterações.
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "DATABASE.db";
    public static final String PREFS_NAME = SplashActivity.PREFS_NAME;

    /**
     * Set only when the first instance is made and read by afterUpgrade; later getInstance calls
     * with another context return the same helper and leave this unchanged.
     */
    private static Context context;

    public static DataDbHelper getInstance(Context mContext){
        if(mInstance == null){
            mInstance = new DataDbHelper(mContext);
            context = mContext;
        }
        return mInstance;
    }
    private static DataDbHelper mInstance = null;

    // Singleton
    private DataDbHelper(Context mContext) {
        super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        DebugMode.log("Creating Database for " + DATABASE_NAME);
        Database.createDatabase(db);
    }

    /**
     * SQLiteOpenHelper calls this from inside an open call when the file's stored version is below
     * DATABASE_VERSION, so it runs on whichever thread opens the database.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        System.out.println("Updating " + DATABASE_NAME + " TO v" + newVersion);
        saveUserData();
        Database.deleteTables(db);
        Database.createDatabase(db);
        restoreUserData();
        afterUpgrade();
    }

    private void saveUserData(){

    }
    private void restoreUserData(){

    }
    private void afterUpgrade(){
        // Runs after the tables are recreated, so these writes follow the rebuild.
        UpdateManager.updatedDate = "1970-01-01 00:00:00";
        PreferencesHandler.remove(context, "updated");
        PreferencesHandler.put(context, "forceUpdate", true, PREFS_NAME);
    }
}// fim da classe
