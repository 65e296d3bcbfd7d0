/*
 * Caches the list of column names in the SQLite table T_ItemNameCache through SQLiteAccessHelper.
 * insterData stores each name in F_Name with the marker F_ID = "1". queryAll reads every F_Name
 * back in the order the cursor returns them. isCache checks for a row named "资讯" and decides
 * whether insterData first clears the marked rows.
 */
package com.raltetix.news.shuqianrb.mainPage;

import android.content.Context;
import android.database.Cursor;

import com.raltetix.news.shuqianrb.util.SQLiteAccessHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目缓存
 */
public class ItemNameCache {

    public static final String GEN_ItemName_TABLE_NAME = "T_ItemNameCache";
    public static final String CREATE_ItemName_TABLE = "CREATE TABLE IF NOT EXISTS " + GEN_ItemName_TABLE_NAME + "(PID INTEGER PRIMARY KEY AUTOINCREMENT,F_Name TEXT,F_ID TEXT)";
    Context context;
    
    public ItemNameCache(Context context) {
        this.context = context;
    }
    
    /**
     * 添加栏目
     *
     * @param list
     */
    public void insterData(List<String> list) {
        // Old rows are removed only when a row named "资讯" already exists. Otherwise the new names
        // are added after whatever rows are already in the table.
        if (isCache() == 1) {
            delContonData();
        }
        String strSql = "INSERT OR REPLACE INTO  T_ItemNameCache(F_Name,F_ID)VALUES(?,?)";
        // An empty list inserts nothing, even when the old rows have just been deleted, which
        // leaves the cache empty.
        if (list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                String temp = list.get(i).toString();
                // Each name is written with its own execSQL call, with the marker "1" that
                // delContonData later matches.
                SQLiteAccessHelper.getInstance(context).execSQL(strSql, new Object[]{temp, "1"});
            }
        }
    }
    
    
    /**
     * 判断是否有缓存过的栏目
     *
     * @return
     */
    public int isCache() {
        // Returns 1 if at least one row has F_Name "资讯", else -1. The cursor is closed either way.
        int i = 1;
        String strSql = "SELECT F_Name FROM " + GEN_ItemName_TABLE_NAME + " where F_Name=?";
        Cursor cursor = SQLiteAccessHelper.getInstance(context).rawQuery(strSql, new String[]{"资讯"});
        if (cursor.getCount() > 0) {
            cursor.close();
        } else {
            i = -1;
            cursor.close();
        }
        return i;
    }

    
    /**
     * 获取缓存中的新闻栏目的简要信息
     *
     * @return
     */
    public ArrayList<String> queryAll() {
        String strSql = "SELECT * FROM " + GEN_ItemName_TABLE_NAME;
        ArrayList<String> list = new ArrayList<String>();
        // The query has no WHERE clause, so it reads every row, whatever its F_ID.
        Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(strSql);

        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            String temp = cur
                    .getString(cur
                            .getColumnIndex("F_Name"));
            // String.valueOf turns a NULL column into the text "null" instead of adding a null
            // element to the list.
            list.add(String.valueOf(temp));
            cur.moveToNext();
        }
        if (!cur.isClosed()) {
            cur.close();
        }
        return list;
    }

    /**
     * 删除数据
     */
    public void delContonData() {
        // Removes only rows whose F_ID is 1, which is every row insterData writes.
        String delstrSql = "delete FROM " + GEN_ItemName_TABLE_NAME + " where F_ID=1";
        SQLiteAccessHelper.getInstance(context).execSQL(delstrSql);
    }
}
