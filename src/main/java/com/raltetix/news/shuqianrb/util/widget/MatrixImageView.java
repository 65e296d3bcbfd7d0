/*
 * An ImageView subclass with no added behavior; both constructors pass straight through so layouts
 * can inflate it.
 */
package com.raltetix.news.shuqianrb.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MatrixImageView extends ImageView {
    public MatrixImageView(Context context) {
        super(context);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
