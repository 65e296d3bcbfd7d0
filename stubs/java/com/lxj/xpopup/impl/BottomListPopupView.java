// Stand-in for the XPopup library (com.lxj.xpopup, not served by any registry):
// only the members this app calls.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * A bottom popup with an optional title and one row per item; picking a row reports its
 * position and text and closes the popup.
 */
public class BottomListPopupView extends BottomPopupView {

    private final CharSequence mTitle;
    private final String[] mData;
    private final OnSelectListener mSelectListener;

    public BottomListPopupView(Context context, CharSequence title, String[] data,
            OnSelectListener selectListener) {
        super(context);
        mTitle = title;
        mData = data == null ? new String[0] : data;
        mSelectListener = selectListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Context context = getContext();
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(mTitle)) {
            TextView title = row(context, mTitle, padding);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextColor(Color.BLACK);
            list.addView(title);
        }
        for (int i = 0; i < mData.length; i++) {
            final int position = i;
            TextView item = row(context, mData[i], padding);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectListener != null) {
                        mSelectListener.onSelect(position, mData[position]);
                    }
                    // A pick always closes the list here; in XPopup the close after a pick depends
                    // on the builder's autoDismiss option, which is on by default.
                    dismiss();
                }
            });
            list.addView(item);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        addView(scroll);
    }

    private static TextView row(Context context, CharSequence text, int padding) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }
}
