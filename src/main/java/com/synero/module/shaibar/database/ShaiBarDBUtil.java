/*
 * Records comment ids and thread ids in a local SQLite store and reports whether a given id has
 * already been recorded. Every method gets its database from the shared helper, does one insert or
 * one query, and closes the database before it returns.
 */
package com.synero.module.shaibar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Title:数据库操作类<br>
 * Description:数据库操作类<br>
 */
public class ShaiBarDBUtil {

    public ShaiBarDatabaseHelper sqLiteOpenHelper;

    public ShaiBarDBUtil(Context context) {

        sqLiteOpenHelper = new ShaiBarDatabaseHelper(context);

    }

    //添加数据到表中
    public long addData(String comment_id, String top_pid, String pid, String content) {
        // 创建数据库对象
        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
        // 插入数据库
        ContentValues values = new ContentValues();
        // A null argument is left out of the row, so that column stays NULL.
        if (comment_id != null) {
            values.put("comment_id", comment_id);
        }
        if (top_pid != null) {
            values.put("top_pid", top_pid);
        }
        if (pid != null) {
            values.put("pid", pid);
        }
        if (content != null) {
            values.put("content", content);
        }

        long row = db.insert(ShaiBarDatabaseHelper.TABLE_COMMENT, null, values); //返回值为-1表示插入失败
        // Closing here means the next call reopens the database through the helper.
        db.close();
        return row;
    }

    //添加列表数据
    public long addListData(String thread_id) {
        // 创建数据库对象
        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
        // 插入数据库
        ContentValues values = new ContentValues();
        if (thread_id != null) {
            values.put("thread_id", thread_id);
        }

        long row = db.insert(ShaiBarDatabaseHelper.TABLE_LIST, null, values); //返回值为-1表示插入失败
        db.close();
        return row;
    }

    //判断表中是否已存在相关数据
    public boolean findByComent_id(String comment_id) {
        // A null id counts as not recorded, and the database is never opened.
        if (comment_id == null) {
            return false;
        }
        SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
        boolean found = false;

        Cursor cursor = db.query(ShaiBarDatabaseHelper.TABLE_COMMENT, null, "comment_id=?",
                new String[]{comment_id}, null, null, null);
        // The loop stops at the first matching row, so the result is true when one or more rows
        // match. The insert methods do not check for an existing id, so one id may have several
        // rows; this lookup needs only one of them.
        while (cursor.moveToNext()) {
            found = true;
            break;
        }
        cursor.close();
        db.close();
        return found;
    }

    //判断表中是否已存在相关数据
    public boolean findByThread_id(String thread_id) {
        if (thread_id == null) {
            return false;
        }
        SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
        boolean found = false;

        Cursor cursor = db.query(ShaiBarDatabaseHelper.TABLE_LIST, null, "thread_id=?",
                new String[]{thread_id}, null, null, null);
        // This works like the comment lookup, but against the list table and its thread_id column.
        while (cursor.moveToNext()) {
            found = true;
            break;
        }
        cursor.close();
        db.close();
        return found;
    }
}
