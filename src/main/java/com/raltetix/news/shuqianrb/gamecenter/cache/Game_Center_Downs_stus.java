/*
 * Keeps byte counts per game name, not per id, in one table that the constructor creates when it
 * is missing. save overwrites the current and total bytes, isCache reports whether a row exists,
 * and queryByName returns the counts as a DownStusCacheEntity.
 */
package com.raltetix.news.shuqianrb.gamecenter.cache;

import android.content.Context;
import android.database.Cursor;

import com.raltetix.news.shuqianrb.gamecenter.entity.DownStusCacheEntity;
import com.raltetix.news.shuqianrb.util.SQLiteAccessHelper;

/** Bytes downloaded so far and in all, per game name, table T_GameCenterDownsStus. */
public class Game_Center_Downs_stus {
    private final SQLiteAccessHelper db;

    public Game_Center_Downs_stus(Context context) {
        db = SQLiteAccessHelper.getInstance(context);
        db.execSQL("CREATE TABLE IF NOT EXISTS T_GameCenterDownsStus(F_Name TEXT PRIMARY KEY,F_Current INTEGER,F_Total INTEGER)");
    }

    /** 1 when the game has a row, -1 when not. */
    public int isCache(String name) {
        Cursor c = db.rawQuery("SELECT count(*) FROM T_GameCenterDownsStus WHERE F_Name=?", new String[]{name});
        try {
            // count(*) always returns one row, so the result is 1 only when the name has a row;
            // the name is the primary key, so the count is 0 or 1.
            return c.moveToFirst() && c.getInt(0) > 0 ? 1 : -1;
        } finally {
            c.close();
        }
    }

    public void save(String name, long current, long total) {
        db.execSQL("INSERT OR REPLACE INTO T_GameCenterDownsStus(F_Name,F_Current,F_Total) VALUES(?,?,?)",
                new Object[]{name, current, total});
    }

    public DownStusCacheEntity queryByName(String name) {
        Cursor c = db.rawQuery("SELECT F_Current,F_Total FROM T_GameCenterDownsStus WHERE F_Name=?", new String[]{name});
        try {
            // A name with no row gives null rather than an entity with zeros.
            if (!c.moveToFirst()) {
                return null;
            }
            DownStusCacheEntity e = new DownStusCacheEntity();
            e.setmTotalCurrent(c.getLong(0));
            e.setmTotalTotal(c.getLong(1));
            return e;
        } finally {
            c.close();
        }
    }
}
