/*
 * Maps each game id to the file name its download is written to, one row per game; the constructor
 * creates the table if it is missing, and isCache is derived from the lookup.
 */
package com.raltetix.news.shuqianrb.gamecenter.cache;

import android.content.Context;
import android.database.Cursor;

import com.raltetix.news.shuqianrb.util.SQLiteAccessHelper;

/** The file each game is downloaded to, table T_GameCenterDowns. */
public class Game_Center_Downs_Cache {
    private final SQLiteAccessHelper db;

    public Game_Center_Downs_Cache(Context context) {
        db = SQLiteAccessHelper.getInstance(context);
        db.execSQL("CREATE TABLE IF NOT EXISTS T_GameCenterDowns(F_GameId TEXT PRIMARY KEY,F_FileName TEXT)");
    }

    /** 1 when the game has a file, -1 when not. */
    public int isCache(String gameId) {
        // A stored null file name also counts as not cached, because only a non-null lookup gives
        // 1.
        return getFileNameByGameId(gameId) != null ? 1 : -1;
    }

    public void save(String gameId, String fileName) {
        // A second save for the same game replaces its file name.
        db.execSQL("INSERT OR REPLACE INTO T_GameCenterDowns(F_GameId,F_FileName) VALUES(?,?)", new Object[]{gameId, fileName});
    }

    public String getFileNameByGameId(String gameId) {
        Cursor c = db.rawQuery("SELECT F_FileName FROM T_GameCenterDowns WHERE F_GameId=?", new String[]{gameId});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
