package com.synero.module.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of the stored search terms on the news search screen (layout reading_search_activity).
 */
public class SearchHistoryGridView extends GridView {

    public SearchHistoryGridView(Context context) {
        super(context);
    }

    public SearchHistoryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchHistoryGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
