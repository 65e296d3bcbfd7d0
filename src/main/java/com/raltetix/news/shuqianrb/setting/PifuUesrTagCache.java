package com.raltetix.news.shuqianrb.setting;

import android.content.Context;
import android.database.Cursor;

import com.raltetix.news.shuqianrb.util.SQLiteAccessHelper;

/** The skin the user picked (pid and name), table T_PifuUserTag. */
public class PifuUesrTagCache {
    private final Context context;

    public PifuUesrTagCache(Context context) {
        this.context = context;
    }

    /** 1 when a pick is stored, -1 when not. */
    public int isCache() {
        Cursor c = SQLiteAccessHelper.getInstance(context).rawQuery("SELECT count(*) FROM T_PifuUserTag");
        try {
            return c.moveToFirst() && c.getInt(0) > 0 ? 1 : -1;
        } finally {
            c.close();
        }
    }

    /** The name of the skin with this pid, or null. */
    public String querrByPid(String pid) {
        return one("SELECT F_Name FROM T_PifuUserTag WHERE F_PID=?", pid);
    }

    /** The pid of the skin with this name, or null. */
    public String querrByName(String name) {
        return one("SELECT F_PID FROM T_PifuUserTag WHERE F_Name=?", name);
    }

    private String one(String sql, String arg) {
        Cursor c = SQLiteAccessHelper.getInstance(context).rawQuery(sql, new String[]{arg});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public void delContonData() {
        SQLiteAccessHelper.getInstance(context).execSQL("DELETE FROM T_PifuUserTag");
    }
}
