package com.raltetix.news.shuqianrb.gamecenter.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Base of the game centre's screens: a title bar with a back button and an optional right button. */
public abstract class AbstractActivity extends Activity {

    protected abstract void findViewById();

    protected abstract void initView();

    protected abstract void initDatas();

    protected abstract void rightBtnAction();

    /**
     * Puts the title bar above the content set before: the left button (leftRes) goes back, the
     * right button is shown only when rightRes is not 0 and runs rightBtnAction.
     */
    public void setTitleAndRightBtn(String title, int leftRes, int rightRes) {
        setTitle(title);
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        View page = content.getChildAt(0);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        ImageButton left = new ImageButton(this);
        left.setImageResource(leftRes);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar.addView(left);
        TextView text = new TextView(this);
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        bar.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (rightRes != 0) {
            ImageButton right = new ImageButton(this);
            right.setImageResource(rightRes);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightBtnAction();
                }
            });
            bar.addView(right);
        }
        if (page != null) {
            content.removeView(page);
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            column.addView(bar);
            column.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            content.addView(column);
        } else {
            content.addView(bar);
        }
    }
}
