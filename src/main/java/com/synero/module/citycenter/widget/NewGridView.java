package com.synero.module.citycenter.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.synero.module.question.widget.MyNewGridView;

/**
 * Full-height grid of the city-service ad rows; the same grid as the question module's
 * MyNewGridView, under the name the city-service layouts use.
 */
public class NewGridView extends MyNewGridView {

    public NewGridView(Context context) {
        super(context);
    }

    public NewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
