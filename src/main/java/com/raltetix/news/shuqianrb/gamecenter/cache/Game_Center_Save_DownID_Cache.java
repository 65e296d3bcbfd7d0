/*
 * Lists the started game downloads in the order they were saved, each with its download id, game
 * id, name, image URL and package; the constructor creates the table if it is missing. save keeps
 * at most one row per game by deleting before inserting, queryDatas reads all rows back as
 * entities, and isAllCache tells whether any row exists.
 */
package com.raltetix.news.shuqianrb.gamecenter.cache;

import android.content.Context;
import android.database.Cursor;

import com.raltetix.news.shuqianrb.gamecenter.entity.GameCenterSaveDownIdEntity;
import com.raltetix.news.shuqianrb.util.SQLiteAccessHelper;

import java.util.ArrayList;
import java.util.List;

/** The game downloads started (download id, game), table T_GameCenterSaveDownId. */
public class Game_Center_Save_DownID_Cache {
    private final SQLiteAccessHelper db;

    public Game_Center_Save_DownID_Cache(Context context) {
        db = SQLiteAccessHelper.getInstance(context);
        // PID grows with each insert and gives queryDatas its order.
        db.execSQL("CREATE TABLE IF NOT EXISTS T_GameCenterSaveDownId(PID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "F_DownId INTEGER,F_GameId TEXT,F_GameName TEXT,F_ImageUrl TEXT,F_PackName TEXT)");
    }

    /** 1 when a download is stored, -1 when none is. */
    public int isAllCache() {
        Cursor c = db.rawQuery("SELECT count(*) FROM T_GameCenterSaveDownId");
        try {
            return c.moveToFirst() && c.getInt(0) > 0 ? 1 : -1;
        } finally {
            c.close();
        }
    }

    /** Stores a started download; an earlier download of the same game is replaced. */
    public void save(GameCenterSaveDownIdEntity e) {
        // The delete gives a re-saved game a new PID, so it moves to the end: with rows A and B,
        // saving A again yields B, A.
        db.execSQL("DELETE FROM T_GameCenterSaveDownId WHERE F_GameId=?", new Object[]{e.getGameId()});
        db.execSQL("INSERT INTO T_GameCenterSaveDownId(F_DownId,F_GameId,F_GameName,F_ImageUrl,F_PackName) VALUES(?,?,?,?,?)",
                new Object[]{e.getDownId(), e.getGameId(), e.getGameName(), e.getImageUrl(), e.getPackName()});
    }

    public List<GameCenterSaveDownIdEntity> queryDatas() {
        List<GameCenterSaveDownIdEntity> list = new ArrayList<GameCenterSaveDownIdEntity>();
        Cursor c = db.rawQuery("SELECT F_DownId,F_GameId,F_GameName,F_ImageUrl,F_PackName FROM T_GameCenterSaveDownId ORDER BY PID");
        try {
            // An empty table gives an empty list, not null.
            while (c.moveToNext()) {
                GameCenterSaveDownIdEntity e = new GameCenterSaveDownIdEntity();
                e.setDownId(c.getLong(0));
                e.setGameId(c.getString(1));
                e.setGameName(c.getString(2));
                e.setImageUrl(c.getString(3));
                e.setPackName(c.getString(4));
                list.add(e);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
