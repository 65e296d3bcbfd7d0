/*
 * Stores one row per game in table T_GameCenterDownInfo, with its download id, names, file, state
 * text and byte counts. The constructor creates the table if it is missing, writes replace a
 * game's earlier row, and delAllDatas removes a single game's row.
 */
package com.raltetix.news.shuqianrb.gamecenter.cache;

import android.content.Context;

import com.raltetix.news.shuqianrb.gamecenter.entity.GameCenterDownInfoEntity;
import com.raltetix.news.shuqianrb.util.SQLiteAccessHelper;

/** The unfinished game downloads with their progress, one row per game, table T_GameCenterDownInfo. */
public class GameCenterDownIfoCache {
    private final SQLiteAccessHelper db;

    public GameCenterDownIfoCache(Context context) {
        db = SQLiteAccessHelper.getInstance(context);
        db.execSQL("CREATE TABLE IF NOT EXISTS T_GameCenterDownInfo(F_GameId TEXT PRIMARY KEY,F_DownId INTEGER,"
                + "F_GameName TEXT,F_ImageUrl TEXT,F_PackName TEXT,F_FileName TEXT,F_Stus TEXT,F_Current INTEGER,F_Total INTEGER)");
    }

    public void insterDownInfoData(GameCenterDownInfoEntity e) {
        // INSERT OR REPLACE on the game id key overwrites the earlier row, so saving the same game
        // twice leaves one row with the newest values.
        db.execSQL("INSERT OR REPLACE INTO T_GameCenterDownInfo(F_GameId,F_DownId,F_GameName,F_ImageUrl,F_PackName,"
                + "F_FileName,F_Stus,F_Current,F_Total) VALUES(?,?,?,?,?,?,?,?,?)", new Object[]{e.getGameID(), e.getDownId(),
                e.getGameName(), e.getImageUrl(), e.getPackName(), e.getFileName(), e.getStaus(), e.getmTotalCurrent(),
                e.getmTotalTotal()});
    }

    public void delAllDatas(String gameId) {
        db.execSQL("DELETE FROM T_GameCenterDownInfo WHERE F_GameId=?", new Object[]{gameId});
    }
}
