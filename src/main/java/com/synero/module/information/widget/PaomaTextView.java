/*
 * Sets up a text switcher whose children are single-line, left-aligned, 17sp labels in an asset
 * font, with a header drawable on the left picked by Constant.show_Image_Gray. Long text scrolls
 * once as a marquee. setFactory hands makeView to the switcher, which calls it for each child it
 * builds.
 */
package com.synero.module.information.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.synero.module.information.R;
import com.synero.module.library.app.Constant;

public class PaomaTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private Context mContext;
    private float mHeight;

    public PaomaTextView(Context context) {
        this(context, null);
    }

    public PaomaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        // This must run before any setText or setCurrentText call, because the switcher builds its
        // children through makeView.
        setFactory(this);
    }

    @Override
    public View makeView() {
        FocusTextView t = new FocusTextView(mContext);
        t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        t.setTextSize(17f);
        t.setTextColor(mContext.getColor(R.color.StandardBlack));
        t.setSingleLine(true);

        // The font is loaded from assets again each time a child view is made.
        Typeface fontsall = Typeface.createFromAsset(mContext.getAssets(), "fontsall.ttf");
        t.setTypeface(fontsall);

        t.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        t.setMarqueeRepeatLimit(1);

        Drawable drawable = getResources().getDrawable(R.drawable.if_header_point_black);
        if (Constant.show_Image_Gray) {
            drawable = getResources().getDrawable(R.drawable.if_header_point_gray);
        }

        // setCompoundDrawables draws nothing without bounds, so the drawable is first sized to its
        // minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        t.setCompoundDrawablePadding(10);
        t.setCompoundDrawables(drawable, null, null, null);

        return t;
    }
}
