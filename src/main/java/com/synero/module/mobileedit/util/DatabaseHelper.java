/*
 * Opens the SQLite file that holds local item records and defines its single table, me_item_table.
 * In that table _id is an autoincrement integer key and every other column is TEXT.
 */
package com.synero.module.mobileedit.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    private final String TAG = "DatabaseHelper";

    private static final String DATABASE_NAME = "MobileEdit.db";

    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_ME_ITEM = "me_item_table";

    /**
     * The table name is written literally here and in deleteTable. It must stay equal to
     * TABLE_ME_ITEM, which MEdbUtil uses for its queries.
     */
    private final String CREATE_ME_ITEM_TABLE_SQL = " CREATE TABLE IF NOT EXISTS me_item_table (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,me_id TEXT"
            + ", me_title TEXT" + ", me_content TEXT" + ",me_edittime TEXT" + ",me_status TEXT"
            + ",me_pics TEXT" + ",me_state TEXT" + ",me_size TEXT" + ",me_images TEXT" + ")";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public DatabaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping first means the table created next always starts empty.
        deleteTable(db);
        db.execSQL(CREATE_ME_ITEM_TABLE_SQL);
        Log.e(TAG, "onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This only logs, so raising DATABASE_VERSION leaves the existing table and its rows
        // unchanged.
        Log.e(TAG, "onUpgrade");
    }

    private void deleteTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS me_item_table");
    }
}
