/*
 * Empties the cached skin table T_SkinProgramBackground through SQLiteAccessHelper.getInstance.
 */
package com.raltetix.news.shuqianrb.mainPage;

import android.content.Context;

import com.raltetix.news.shuqianrb.util.SQLiteAccessHelper;

/** Cached skin images, table T_SkinProgramBackground. */
public class SkinProgrambackgroundCache {
    private final Context context;

    public SkinProgrambackgroundCache(Context context) {
        this.context = context;
    }

    public void delContonData() {
        // No WHERE clause, so every row is removed, not one skin's.
        SQLiteAccessHelper.getInstance(context).execSQL("DELETE FROM T_SkinProgramBackground");
    }
}
