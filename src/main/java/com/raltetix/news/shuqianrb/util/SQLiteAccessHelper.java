/*
 * Owns the SQLite file sztv_cache.db behind the screen caches and creates their tables when the
 * file is first opened, using SQL held by each cache class or by CacheTables. getInstance hands
 * out one process-wide instance. Its execSQL and rawQuery pass-throughs open the database on
 * demand. onCreate runs only when the file doesn't exist yet, so a changed table definition
 * reaches existing installs only through onUpgrade, which is empty at schema version 1.
 */
package com.raltetix.news.shuqianrb.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltetix.news.shuqianrb.mainPage.CheckSkinStatusCache;
import com.raltetix.news.shuqianrb.mainPage.ItemNameCache;
import com.raltetix.news.shuqianrb.mainPage.SkinListCache;
import com.raltetix.news.shuqianrb.news.ChannelCache;

/** The cache tables (T_*) of the older version's screens. */
public class SQLiteAccessHelper extends SQLiteOpenHelper {
    /**
     * Read and replaced only inside the synchronized getInstance.
     */
    private static SQLiteAccessHelper instance;
    private final Context appContext;

    /** One helper per application. */
    public static synchronized SQLiteAccessHelper getInstance(Context context) {
        // Keeping the application context means the static field never holds an Activity that was
        // passed in.
        Context app = context.getApplicationContext();
        // A different application context gets a new helper; the previous helper is dropped
        // without being closed.
        if (instance == null || instance.appContext != app) {
            instance = new SQLiteAccessHelper(app);
        }
        return instance;
    }

    private SQLiteAccessHelper(Context context) {
        super(context, "sztv_cache.db", null, 1);
        appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs this inside a transaction. If any statement throws, nothing is
        // committed and creation is tried again on the next open.
        db.execSQL(SkinListCache.CREATE_SKIN_TABLE);
        db.execSQL(ItemNameCache.CREATE_ItemName_TABLE);
        db.execSQL(CheckSkinStatusCache.CREATE_CheckSkinStatus_TABLE);
        db.execSQL(ChannelCache.CREATE_Channel_TABLE);
        db.execSQL(CacheTables.MV_CHANNEL);
        db.execSQL(CacheTables.PIFU_TAG);
        db.execSQL(CacheTables.SKIN_ICON);
        db.execSQL(CacheTables.SKIN_BACKGROUND);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void execSQL(String sql) {
        // The helper opens the database once and keeps it, so repeated calls are cheap.
        getWritableDatabase().execSQL(sql);
    }

    public void execSQL(String sql, Object[] args) {
        getWritableDatabase().execSQL(sql, args);
    }

    public Cursor rawQuery(String sql) {
        // Returns an open Cursor that the caller must close.
        return getReadableDatabase().rawQuery(sql, null);
    }

    public Cursor rawQuery(String sql, String[] args) {
        return getReadableDatabase().rawQuery(sql, args);
    }

    /** Table definitions of the caches that have no class of their own holding them. */
    public static class CacheTables {
        /**
         * IF NOT EXISTS makes re-running these harmless. PID is the auto-increment row key, and
         * the F_ columns hold text.
         */
        public static final String MV_CHANNEL = "CREATE TABLE IF NOT EXISTS T_MvChannelCache(PID INTEGER PRIMARY KEY AUTOINCREMENT,F_Title TEXT,F_ChannelId TEXT,F_Type TEXT)";
        public static final String PIFU_TAG = "CREATE TABLE IF NOT EXISTS T_PifuUserTag(PID INTEGER PRIMARY KEY AUTOINCREMENT,F_PID TEXT,F_Name TEXT)";
        public static final String SKIN_ICON = "CREATE TABLE IF NOT EXISTS T_SkinProgramIcon(PID INTEGER PRIMARY KEY AUTOINCREMENT,F_PID TEXT,F_Image TEXT)";
        public static final String SKIN_BACKGROUND = "CREATE TABLE IF NOT EXISTS T_SkinProgramBackground(PID INTEGER PRIMARY KEY AUTOINCREMENT,F_PID TEXT,F_Image TEXT)";
    }
}
