/*
 * A ScrollView subclass with no added behavior; both constructors pass straight through so layouts
 * can inflate it.
 */
package com.raltetix.news.shuqianrb.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScollview extends ScrollView {
    public MyScollview(Context context) {
        super(context);
    }

    public MyScollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
