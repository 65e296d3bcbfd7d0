/*
 * Builds a rounded white dialog entirely in code and lets callers fill it through chained setters.
 * builder() creates every view and the Dialog, so each setter and show() rely on it having run
 * first. The setters only change the text and visibility of those views. Buttons start hidden and
 * become visible when bound, and show() picks the separator lines from which buttons are visible,
 * adding a default positive button when none was bound. Both button views sit in one horizontal
 * bar with equal weight, so a lone visible button spans the full width.
 */
package com.synero.module.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * iOS-style alert built in code: optional title, message, and one or two buttons side by side.
 * Setters return this for chaining; call builder() first and show() last. A button closes the
 * dialog before running its listener.
 */
public class IosAlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView msgView;
    private LinearLayout buttonBar;
    /**
     * Horizontal rule above the button bar, hidden until show() makes it visible.
     */
    private View buttonLine;
    private TextView positiveButton;
    private TextView negativeButton;
    /**
     * Vertical 1 px line between the two buttons, shown only when both are visible.
     */
    private View buttonDivider;

    public IosAlertDialog(Context context) {
        this.context = context;
    }

    public IosAlertDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // Corner radius in pixels from dp(); the window background is made transparent below, so
        // these rounded corners are what the user sees.
        bg.setCornerRadius(dp(10));
        root.setBackground(bg);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(dp(16), dp(18), dp(16), 0);
        // Hidden until setTitle gets a non-empty title. The zero bottom padding keeps the title
        // close to the message, whose own top padding provides the gap.
        titleView.setVisibility(View.GONE);
        root.addView(titleView, matchWrap());

        msgView = new TextView(context);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        msgView.setTextColor(Color.parseColor("#333333"));
        msgView.setGravity(Gravity.CENTER);
        msgView.setPadding(dp(16), dp(18), dp(16), dp(18));
        root.addView(msgView, matchWrap());

        buttonLine = new View(context);
        buttonLine.setBackgroundColor(Color.parseColor("#DDDDDD"));
        buttonLine.setVisibility(View.GONE);
        // One pixel tall at any screen density.
        root.addView(buttonLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = button(Color.parseColor("#333333"));
        positiveButton = button(Color.parseColor("#007AFF"));
        buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(Color.parseColor("#DDDDDD"));
        buttonDivider.setVisibility(View.GONE);
        // Width 0 with weight 1 splits the bar equally between the visible buttons. A GONE button
        // takes no share, so a single visible button gets the whole width.
        buttonBar.addView(negativeButton, new LinearLayout.LayoutParams(0, dp(44), 1f));
        buttonBar.addView(buttonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttonBar.addView(positiveButton, new LinearLayout.LayoutParams(0, dp(44), 1f));
        root.addView(buttonBar, matchWrap());

        dialog = new Dialog(context);
        // Comes before setContentView, because the Android Dialog API requires window features to
        // be requested before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Width is 75% of the screen width in pixels, e.g. 1080 gives 810; the height follows
            // the content.
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.75f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public IosAlertDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public IosAlertDialog setMsg(String msg) {
        msgView.setText(msg);
        return this;
    }

    /**
     * Message given as simple HTML (font colour, line breaks).
     */
    @SuppressWarnings("deprecation")
    public IosAlertDialog setMsgHtml(String html) {
        // A null argument becomes an empty string before parsing.
        msgView.setText(Html.fromHtml(html == null ? "" : html));
        return this;
    }

    public IosAlertDialog setCancelable(boolean cancelable) {
        // One flag governs both the back key and touches outside the dialog.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public IosAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        bind(positiveButton, text, listener);
        return this;
    }

    public IosAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        bind(negativeButton, text, listener);
        return this;
    }

    public void show() {
        boolean positive = positiveButton.getVisibility() == View.VISIBLE;
        boolean negative = negativeButton.getVisibility() == View.VISIBLE;
        if (!positive && !negative) {
            // A dialog always offers a way out.
            bind(positiveButton, "确定", null);
            positive = true;
        }
        // Always shown at this point, since at least one button is visible after the check above.
        buttonLine.setVisibility(View.VISIBLE);
        // The divider appears only when both buttons are visible; e.g. with only a negative button
        // it stays hidden.
        buttonDivider.setVisibility(positive && negative ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    private void bind(TextView button, String text, final View.OnClickListener listener) {
        // Null or empty text falls back to the default label "确定".
        button.setText(TextUtils.isEmpty(text) ? "确定" : text);
        button.setVisibility(View.VISIBLE);
        // Each bind replaces the button's earlier handler. The wrapper dismisses the dialog first
        // and then runs the caller's listener, if any, with the clicked view.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    private TextView button(int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        // Hidden by default; bind() is the only place that makes a button visible.
        tv.setVisibility(View.GONE);
        return tv;
    }

    private LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(float value) {
        // Converts dp to pixels, rounding to the nearest pixel: at density 2.75, dp(10) = 27.5 +
        // 0.5, which truncates to 28.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
