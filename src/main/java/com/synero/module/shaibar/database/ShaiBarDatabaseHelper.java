/*
 * Defines the schema for shaibar.db: a comment table and a thread list table, each keyed by an
 * autoincrement _id. The default constructor opens the database at version 1, and onCreate builds
 * both tables the first time the file is made. onUpgrade only logs, so raising DATABASE_VERSION
 * alone leaves existing tables and rows unchanged.
 */
package com.synero.module.shaibar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.synero.module.framework.utils.LogUtils;

/**
 * Title: SQLiteOpenHelper<br>
 * Description:SQLiteOpenHelper<br>
 */
public class ShaiBarDatabaseHelper extends SQLiteOpenHelper {
    private final String TAG = "ShaiBarDatabaseHelper";

    //创建表
    private final String CREATE_COMMENT_TABLE_SQL = " CREATE TABLE IF NOT EXISTS comment_table (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL," +
            "comment_id TEXT, top_pid TEXT, pid TEXT,content TEXT)";
    private final String CREATE_LIST_TABLE_SQL = " CREATE TABLE IF NOT EXISTS list_table (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL," +
            "thread_id TEXT)";

    //数据库版本
    private static final int DATABASE_VERSION = 1;
    //数据库名称
    private static final String DATABASE_NAME = "shaibar.db";
    //表名
    public static final String TABLE_COMMENT = "comment_table";
    /**
     * The lookup code uses these names, and they must match the table names written out literally
     * in the CREATE strings above.
     */
    public static final String TABLE_LIST = "list_table";


    /**
     * The caller picks the file name and version here. onCreate still builds the same two tables.
     */
    public ShaiBarDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public ShaiBarDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    //创建数据库表格
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Dropping both tables first means the CREATE statements always start from no existing
        // tables, whatever was left in the file before.
        deleteTable(sqLiteDatabase);
        sqLiteDatabase.execSQL(CREATE_COMMENT_TABLE_SQL);
        sqLiteDatabase.execSQL(CREATE_LIST_TABLE_SQL);
        LogUtils.e(TAG, "onCreate");
    }

    //数据库版本更新
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        LogUtils.e(TAG, "onUpgrade");
    }

    //删除表
    private void deleteTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMMENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LIST);
    }

}
