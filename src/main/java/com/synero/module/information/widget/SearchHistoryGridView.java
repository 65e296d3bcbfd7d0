package com.synero.module.information.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Grid of the stored search terms on the information search screen (layout if_search_activity).
 * The same grid as the news search screen's.
 */
public class SearchHistoryGridView extends com.synero.module.news.widget.SearchHistoryGridView {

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
