/*
 * Keeps the title, button texts and listeners in fields and copies all of them to the views
 * through applyContent, on every setter call and once in onCreate. Before onCreate the views are
 * null, so setters only store values; after it, each setter refreshes all five values at once.
 * Unset texts show as empty strings and unset listeners as null.
 */
package com.synero.module.shaibar.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.synero.module.shaibar.R;

/**
 * A plain dialog with a title and two buttons. The texts and click listeners may be set before or
 * after the dialog is first shown.
 */
public class SimpleDialog extends Dialog {

    private String title = "";
    private String leftText = "";
    private String rightText = "";
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    private TextView tvTitle;
    private TextView btnLeft;
    private TextView btnRight;

    public SimpleDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android requires window features to be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shaibar_simple_dialog);
        tvTitle = findViewById(R.id.tv_simple_title);
        btnLeft = findViewById(R.id.btn_simple_left);
        btnRight = findViewById(R.id.btn_simple_right);
        // Puts on the views any values set before the first show, which the setters could only
        // store.
        applyContent();
    }

    public void setMyTitle(String title) {
        this.title = title;
        applyContent();
    }

    public void setMybtnLeftText(String text) {
        this.leftText = text;
        applyContent();
    }

    public void setMyRightText(String text) {
        this.rightText = text;
        applyContent();
    }

    public void setMybtnLeftOnClickListener(View.OnClickListener listener) {
        this.leftListener = listener;
        applyContent();
    }

    public void setMybtnRightOnClickListener(View.OnClickListener listener) {
        this.rightListener = listener;
        applyContent();
    }

    /** Copies the current texts and listeners into the views once they exist. */
    private void applyContent() {
        // tvTitle stands for all three views, because onCreate finds them together.
        if (tvTitle == null) {
            return;
        }
        tvTitle.setText(title);
        btnLeft.setText(leftText);
        btnRight.setText(rightText);
        btnLeft.setOnClickListener(leftListener);
        btnRight.setOnClickListener(rightListener);
    }
}
