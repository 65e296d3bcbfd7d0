/*
 * Keeps the video channel list in the SQLite table T_MvChannelCache through the shared
 * SQLiteAccessHelper instance. queryAll reads the rows back ordered by PID, delContonData empties
 * the table and insterSkin appends one row per channel. Replacing the list needs delContonData
 * before insterSkin, because inserting never removes older rows.
 */
package com.raltetix.news.shuqianrb.movie;

import android.content.Context;
import android.database.Cursor;

import com.raltetix.news.shuqianrb.news.model.ChannelImpl;
import com.raltetix.news.shuqianrb.util.SQLiteAccessHelper;

import java.util.ArrayList;
import java.util.List;

/** The cached list of video (MV) channels, table T_MvChannelCache. */
public class MvChannelCache {
    private final Context context;

    public MvChannelCache(Context context) {
        this.context = context;
    }

    /** 1 when channels are cached, -1 when not. */
    public int isCache() {
        Cursor c = SQLiteAccessHelper.getInstance(context).rawQuery("SELECT count(*) FROM T_MvChannelCache");
        try {
            // count(*) gives one row, so a count of 0 returns -1 and any positive count returns 1.
            return c.moveToFirst() && c.getInt(0) > 0 ? 1 : -1;
        } finally {
            c.close();
        }
    }

    public List<ChannelImpl> queryAll() {
        List<ChannelImpl> list = new ArrayList<ChannelImpl>();
        // Columns are read by index 0 to 2, so they must stay in this order in the SELECT.
        Cursor c = SQLiteAccessHelper.getInstance(context).rawQuery("SELECT F_Title,F_ChannelId,F_Type FROM T_MvChannelCache ORDER BY PID");
        while (c.moveToNext()) {
            ChannelImpl ch = new ChannelImpl();
            ch.setTitle(c.getString(0));
            ch.setChannelId(c.getString(1));
            ch.setType(c.getString(2));
            list.add(ch);
        }
        c.close();
        return list;
    }

    public void delContonData() {
        SQLiteAccessHelper.getInstance(context).execSQL("DELETE FROM T_MvChannelCache");
    }

    public void insterSkin(List<ChannelImpl> list) {
        for (ChannelImpl ch : list) {
            // Values are bound as arguments, not joined into the SQL, and each channel is its own
            // statement.
            SQLiteAccessHelper.getInstance(context).execSQL("INSERT INTO T_MvChannelCache(F_Title,F_ChannelId,F_Type) VALUES(?,?,?)",
                    new Object[]{ch.getTitle(), ch.getChannelId(), ch.getType()});
        }
    }
}
