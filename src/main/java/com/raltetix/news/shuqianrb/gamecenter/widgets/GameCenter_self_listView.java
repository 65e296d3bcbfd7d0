/*
 * A ListView with just the two constructors; the (Context, AttributeSet) one lets layouts inflate
 * it from XML.
 */
package com.raltetix.news.shuqianrb.gamecenter.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The game centre's home list. */
public class GameCenter_self_listView extends ListView {
    public GameCenter_self_listView(Context context) {
        super(context);
    }

    public GameCenter_self_listView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
