/*
 * Reads and writes rows of me_item_table through the DatabaseHelper created in the constructor.
 * Each method opens its own database handle, runs one insert, query, update or delete, and closes
 * the handle before returning, so no connection is held between calls. Write methods store only
 * their non-null arguments. The two list readers turn rows back into MEIndexBean objects and split
 * the comma-joined images column into a list. findAll reads the whole table with no requested
 * order, while find20All reads one page of twenty rows sorted by edit time.
 */
package com.synero.module.mobileedit.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synero.module.mobileedit.bean.MEIndexBean;

import java.util.ArrayList;
import java.util.Collections;

public class MEdbUtil {

    /**
     * Every method here takes its database handle from this helper.
     */
    public DatabaseHelper sqLiteOpenHelper;

    public MEdbUtil(Context context) {
        sqLiteOpenHelper = new DatabaseHelper(context);
    }

    public long add(final String me_id, final String me_title, final String me_content, final String me_edittime,
                    final String me_status, final String me_pics, final String me_state, final String me_size, final String me_images) {
        long rowid;
        // Returns the new row's _id, or -1 when SQLiteDatabase.insert fails.
        SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // A null argument is left out of the values, so that column is stored as SQL NULL.
        if (me_id != null) {
            values.put("me_id", me_id);
        }
        if (me_title != null) {
            values.put("me_title", me_title);
        }
        if (me_content != null) {
            values.put("me_content", me_content);
        }
        if (me_edittime != null) {
            values.put("me_edittime", me_edittime);
        }
        if (me_status != null) {
            values.put("me_status", me_status);
        }
        if (me_pics != null) {
            values.put("me_pics", me_pics);
        }
        if (me_state != null) {
            values.put("me_state", me_state);
        }
        if (me_size != null) {
            values.put("me_size", me_size);
        }
        if (me_images != null) {
            values.put("me_images", me_images);
        }
        rowid = sqLiteDatabase.insert(DatabaseHelper.TABLE_ME_ITEM, null, values); // 插入一条记录,返回新行的行号
        // The handle is closed right after the write, and the next call opens a fresh one through
        // the helper.
        sqLiteDatabase.close();
        return rowid;
    }

    // 查询方法
    public boolean findByMe_id(final String me_id) {
        // The result is true as soon as the cursor reaches a first row, meaning at least one row
        // has this me_id. Further matches are not counted.
        boolean bl = false;
        SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getReadableDatabase();
        String selection = "me_id=?";
        String[] selectionArgs = {me_id};
        Cursor cursor = sqLiteDatabase.query(DatabaseHelper.TABLE_ME_ITEM, null,
                selection, selectionArgs, null, null, null);
        if (cursor.moveToNext()) {
            //存在
            bl = true;
        }
        cursor.close();
        sqLiteDatabase.close();
        return bl;
    }

    // 查询方法
    public boolean findBy_id(final String _id) {
        // This is the same existence check, keyed on the local _id, which is passed as a string
        // and bound as the query argument.
        boolean bl = false;
        SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getReadableDatabase();
        String selection = "_id=?";
        String[] selectionArgs = {_id};
        Cursor cursor = sqLiteDatabase.query(DatabaseHelper.TABLE_ME_ITEM, null,
                selection, selectionArgs, null, null, null);
        if (cursor.moveToNext()) {
            //存在
            bl = true;
        }
        cursor.close();
        sqLiteDatabase.close();
        return bl;
    }

    // 更新方法
    public long update(final String _id, final String me_id, final String me_title, final String me_content, final String me_edittime,
                       final String me_status, final String me_pics, final String me_state, final String me_size, final String me_images) {
        // Returns the number of rows SQLiteDatabase.update changed. That is 1 for an existing _id
        // and 0 for an unknown one, since _id is the primary key.
        long rowid;
        SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Null arguments are skipped, so they leave the stored value unchanged instead of clearing
        // it. No column can be set back to NULL through this method.
        if (me_id != null) {
            values.put("me_id", me_id);
        }
        if (me_title != null) {
            values.put("me_title", me_title);
        }
        if (me_content != null) {
            values.put("me_content", me_content);
        }
        if (me_edittime != null) {
            values.put("me_edittime", me_edittime);
        }
        if (me_status != null) {
            values.put("me_status", me_status);
        }
        if (me_pics != null) {
            values.put("me_pics", me_pics);
        }
        if (me_state != null) {
            values.put("me_state", me_state);
        }
        if (me_size != null) {
            values.put("me_size", me_size);
        }
        if (me_images != null) {
            values.put("me_images", me_images);
        }
        String[] whereArgs = {_id}; // 条件值
        String whereClause = "_id=?"; // 检索的条件
        rowid = sqLiteDatabase.update(DatabaseHelper.TABLE_ME_ITEM, values, whereClause,
                whereArgs);
        sqLiteDatabase.close();
        return rowid;
    }

    // 删除方法
    public int delete(final String _id) {
        // Returns how many rows were deleted: 1 for an existing _id, 0 otherwise.
        int del;
        SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
        String whereClause = "_id=?";
        String[] whereArgs = {_id};
        del = sqLiteDatabase.delete(DatabaseHelper.TABLE_ME_ITEM, whereClause, whereArgs);
        sqLiteDatabase.close();
        return del;
    }

    public ArrayList<MEIndexBean> findAll() {
        SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getReadableDatabase();
        ArrayList<MEIndexBean> arrayList = new ArrayList<>();
        String table = DatabaseHelper.TABLE_ME_ITEM;
        String[] columns = new String[]{"_id", "me_id", "me_title", "me_content", "me_edittime",
                "me_status", "me_pics", "me_state", "me_size", "me_images"};
        // The query has no selection and no ordering, so every row comes back in whatever order
        // SQLite yields.
        Cursor cursor = sqLiteDatabase.query(table, columns, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                MEIndexBean wisgBean;
                // getColumnIndex gives -1 for an unknown column, and Math.max turns that into 0. A
                // missing column would therefore be read from column 0 instead of passing -1 to
                // the cursor.
                int _id = cursor.getInt(Math.max(0, cursor.getColumnIndex("_id")));
                String strme_id = cursor.getString(Math.max(0, cursor.getColumnIndex("me_id")));
                String strme_title = cursor.getString(Math.max(0, cursor.getColumnIndex("me_title")));
                String strme_content = cursor.getString(Math.max(0, cursor.getColumnIndex("me_content")));
                String strme_edittime = cursor.getString(Math.max(0, cursor.getColumnIndex("me_edittime")));
                String strme_status = cursor.getString(Math.max(0, cursor.getColumnIndex("me_status")));
                String strme_pics = cursor.getString(Math.max(0, cursor.getColumnIndex("me_pics")));
                String strme_state = cursor.getString(Math.max(0, cursor.getColumnIndex("me_state")));
                String strme_size = cursor.getString(Math.max(0, cursor.getColumnIndex("me_size")));
                String strme_images = cursor.getString(Math.max(0, cursor.getColumnIndex("me_images")));

                wisgBean = new MEIndexBean();
                // The integer key becomes a string, for example 7 becomes "7", in the form that
                // findBy_id, update and delete take.
                wisgBean.set_id(_id + "");
                // Null columns are not copied, so those bean fields keep whatever value
                // MEIndexBean starts with.
                if (strme_id != null) {
                    wisgBean.setId(strme_id);
                }
                if (strme_title != null) {
                    wisgBean.setTitle(strme_title);
                }
                if (strme_content != null) {
                    wisgBean.setContent(strme_content);
                }
                if (strme_edittime != null) {
                    wisgBean.setEdittime(strme_edittime);
                }
                if (strme_status != null) {
                    wisgBean.setStatus(strme_status);
                }
                if (strme_pics != null) {
                    wisgBean.setPics(strme_pics);
                }
                if (strme_state != null) {
                    wisgBean.setState(strme_state);
                }
                if (strme_size != null) {
                    wisgBean.setSize(strme_size);
                }
                if (strme_images != null) {
                    // Images are stored as one comma-joined string, so "a.jpg,b.jpg" gives a list
                    // of two. An empty stored string gives a list holding one empty string here.
                    String[] items = strme_images.split(",");
                    ArrayList<String> oldList = new ArrayList<String>();
                    Collections.addAll(oldList, items);
                    wisgBean.setImages(oldList);
                }
                arrayList.add(wisgBean);
            }
        } finally {
            // The finally block closes both the cursor and the database even if building a bean
            // throws.
            cursor.close();
            sqLiteDatabase.close();
        }
        return arrayList;
    }

    public ArrayList<MEIndexBean> find20All(int page) {
        ArrayList<MEIndexBean> arrayList = new ArrayList<>();
        // Pages start at 1: page 1 uses offset 0 and reads the first 20 rows, while page 3 skips
        // 40 rows and reads the next 20.
        int size = 20;//一页数据的大小
        int num = page;//第几页
        arrayList.clear();
        SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getReadableDatabase();
        // me_edittime is TEXT, so the descending sort compares strings character by character. For
        // example "9" sorts ahead of "10", and values sort by time only when they share one
        // fixed-width format.
        String sql = "select *" + "from me_item_table" + " order by " + "me_edittime" + " desc" + " limit " + size + " offset " + size * (num - 1);
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        try {
            while (cursor.moveToNext()) {
                MEIndexBean wisgBean;
                // Column lookups are clamped to index 0 the same way as in findAll.
                int _id = cursor.getInt(Math.max(0, cursor.getColumnIndex("_id")));
                String strme_id = cursor.getString(Math.max(0, cursor.getColumnIndex("me_id")));
                String strme_title = cursor.getString(Math.max(0, cursor.getColumnIndex("me_title")));
                String strme_content = cursor.getString(Math.max(0, cursor.getColumnIndex("me_content")));
                String strme_edittime = cursor.getString(Math.max(0, cursor.getColumnIndex("me_edittime")));
                String strme_status = cursor.getString(Math.max(0, cursor.getColumnIndex("me_status")));
                String strme_pics = cursor.getString(Math.max(0, cursor.getColumnIndex("me_pics")));
                String strme_state = cursor.getString(Math.max(0, cursor.getColumnIndex("me_state")));
                String strme_size = cursor.getString(Math.max(0, cursor.getColumnIndex("me_size")));
                String strme_images = cursor.getString(Math.max(0, cursor.getColumnIndex("me_images")));


                wisgBean = new MEIndexBean();
                wisgBean.set_id(_id + "");
                if (strme_id != null) {
                    wisgBean.setId(strme_id);
                }
                if (strme_title != null) {
                    wisgBean.setTitle(strme_title);
                }
                if (strme_content != null) {
                    wisgBean.setContent(strme_content);
                }
                if (strme_edittime != null) {
                    wisgBean.setEdittime(strme_edittime);
                }
                if (strme_status != null) {
                    wisgBean.setStatus(strme_status);
                }
                if (strme_pics != null) {
                    wisgBean.setPics(strme_pics);
                }
                if (strme_state != null) {
                    wisgBean.setState(strme_state);
                }
                if (strme_size != null) {
                    wisgBean.setSize(strme_size);
                }
                if (strme_images != null) {
                    ArrayList<String> oldList = new ArrayList<String>();
                    // Unlike findAll, an empty stored string yields an empty list rather than a
                    // list with one empty entry.
                    if (strme_images.length() > 0) {
                        String[] items = strme_images.split(",");
                        Collections.addAll(oldList, items);
                    }
                    wisgBean.setImages(oldList);
                }
                arrayList.add(wisgBean);
            }
        } finally {
            cursor.close();
            sqLiteDatabase.close();
        }
        return arrayList;
    }
}
