/*
 * Answers whether a news id has a row in IS_READED_NEWS, opening a new DatabaseHelper on each call
 * and closing both cursor and helper before returning.
 */
package com.raltetix.news.shuqianrb.news;

import android.content.Context;
import android.database.Cursor;

import com.raltetix.news.shuqianrb.util.DatabaseHelper;

/** Whether a news item was read (table IS_READED_NEWS). */
public class NewNewsListAcitvity {
    public static boolean isReaded(String newsId, Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        Cursor c = helper.getReadableDatabase()
                .rawQuery("SELECT 1 FROM IS_READED_NEWS WHERE newsID=?", new String[]{newsId});
        try {
            // Any matching row gives true; no row gives false.
            return c.moveToFirst();
        } finally {
            c.close();
            helper.close();
        }
    }
}
