/*
 * Empties the cached skin table T_SkinProgramIcon through SQLiteAccessHelper.getInstance.
 */
package com.raltetix.news.shuqianrb.mainPage;

import android.content.Context;

import com.raltetix.news.shuqianrb.util.SQLiteAccessHelper;

/** Cached skin images, table T_SkinProgramIcon. */
public class SkinProgramIconCache {
    private final Context context;

    public SkinProgramIconCache(Context context) {
        this.context = context;
    }

    public void delContonData() {
        // No WHERE clause, so every row is removed.
        SQLiteAccessHelper.getInstance(context).execSQL("DELETE FROM T_SkinProgramIcon");
    }
}
