/*
 * Maps a game id to the download state text it shows, in one table that the constructor creates
 * when it is missing; save overwrites the state and querrStusById reads it back.
 */
package com.raltetix.news.shuqianrb.gamecenter.cache;

import android.content.Context;
import android.database.Cursor;

import com.raltetix.news.shuqianrb.util.SQLiteAccessHelper;

/** Each game's download state as shown ("等待下载", "正在下载", "下载完成", "下载失败"), table T_GameCenterDownStus. */
public class Game_Center_DownStus_CACHE {
    private final SQLiteAccessHelper db;

    public Game_Center_DownStus_CACHE(Context context) {
        db = SQLiteAccessHelper.getInstance(context);
        db.execSQL("CREATE TABLE IF NOT EXISTS T_GameCenterDownStus(F_GameId TEXT PRIMARY KEY,F_Stus TEXT)");
    }

    public void save(String gameId, String stus) {
        db.execSQL("INSERT OR REPLACE INTO T_GameCenterDownStus(F_GameId,F_Stus) VALUES(?,?)", new Object[]{gameId, stus});
    }

    /** The game's state, or null. */
    public String querrStusById(String gameId) {
        Cursor c = db.rawQuery("SELECT F_Stus FROM T_GameCenterDownStus WHERE F_GameId=?", new String[]{gameId});
        try {
            // When the id has no row the cursor is empty and null is returned; the finally block
            // closes the cursor on every path.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
