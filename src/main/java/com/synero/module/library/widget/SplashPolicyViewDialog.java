/*
 * Builds the consent dialog in code when builder() runs, reading the stored title and text at that
 * moment, so later changes to those preferences need a new build. The text becomes a spannable
 * with clickable policy markers and sits in a scroll view. That scroll view takes whatever height
 * the fixed-size window leaves after the title and buttons. Both buttons go through answer(),
 * which stores the choice, closes the dialog, then notifies the application and finally the
 * listener. show() builds the dialog itself if builder() was not called.
 */
package com.synero.module.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PreferenceUtil;

/**
 * First-start privacy consent. Shows the title and text that the application stores in the
 * preferences APP_VERSION_Policy_Title and APP_VERSION_Policy_Context, with "不同意" and "同意"
 * buttons. The answer is stored in APP_Privacy_Policy_Show_Result (1 declined, 2 accepted, as
 * PrivacyUtil reads it), passed to PalauApplication.privacyChecked and to the listener. The dialog
 * can only be closed with the buttons. "《隐私政策》" in the text opens the privacy page.
 */
public class SplashPolicyViewDialog {

    public interface PrivacyResultListener {
        void checked(boolean checked);
    }

    private static final String KEY_RESULT = "APP_Privacy_Policy_Show_Result";
    private static final String KEY_TITLE = "APP_VERSION_Policy_Title";
    private static final String KEY_CONTEXT = "APP_VERSION_Policy_Context";
    private static final String POLICY_LINK = "《隐私政策》";

    private final Context context;
    /**
     * May be null; answer() checks it before calling.
     */
    private final PrivacyResultListener listener;
    /**
     * Null until builder() runs; show() relies on that to build lazily.
     */
    private Dialog dialog;

    public SplashPolicyViewDialog(Context context, PrivacyResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public SplashPolicyViewDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        root.setBackground(bg);

        // Falls back to the built-in title when the preference is absent.
        String title = PreferenceUtil.getStringDefaultValue(context, KEY_TITLE, "个人隐私保护指引");
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(dp(20), dp(20), dp(20), dp(12));
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView contentView = new TextView(context);
        // An empty stored text yields an empty content view.
        contentView.setText(policyText(PreferenceUtil.getStringDefaultValue(context, KEY_CONTEXT, "")));
        // Without LinkMovementMethod, the ClickableSpans in the text would not receive taps. The
        // transparent highlight removes the coloured background drawn on a pressed link.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setHighlightColor(Color.TRANSPARENT);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setTextColor(Color.parseColor("#666666"));
        // Adds dp(4) pixels between lines, with the normal multiplier of 1.
        contentView.setLineSpacing(dp(4), 1f);
        contentView.setPadding(dp(20), 0, dp(20), dp(16));
        ScrollView scroll = new ScrollView(context);
        scroll.addView(contentView);
        // Height 0 with weight 1 gives the scroll view the space the other children leave inside
        // the fixed window height, so long text scrolls instead of pushing the buttons off screen.
        LinearLayout.LayoutParams scrollLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        root.addView(scroll, scrollLp);

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#EEEEEE"));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView disagree = button("不同意", Color.parseColor("#999999"));
        TextView agree = button("同意", Color.parseColor("#009EFF"));
        buttons.addView(disagree, new LinearLayout.LayoutParams(0, dp(48), 1f));
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#EEEEEE"));
        buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(agree, new LinearLayout.LayoutParams(0, dp(48), 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false);
            }
        });
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // Neither the back key nor an outside touch closes the dialog, so answer() is the only way
        // out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
            // The window is 85% of screen width and 60% of screen height, e.g. 1080 × 2000 px
            // gives 918 × 1200.
            int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6f);
            window.setLayout(width, height);
        }
        return this;
    }

    public void show() {
        // Builds on the first show() if needed; later calls reuse the same dialog.
        if (dialog == null) {
            builder();
        }
        dialog.show();
    }

    private void answer(boolean accepted) {
        // Stored before any callback runs, so code reacting in the callbacks already reads the new
        // answer.
        PreferenceUtil.putInt(context, KEY_RESULT, accepted ? 2 : 1);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The application is told before the listener, always in this order.
        PalauApplication.privacyChecked(accepted);
        if (listener != null) {
            listener.checked(accepted);
        }
    }

    /**
     * The text with each "《隐私政策》" made a link to the privacy page.
     */
    private CharSequence policyText(String text) {
        // Null or empty text gives an empty result with no spans.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        int from = 0;
        int index;
        // Scans left to right. A marker at index 5 gets a span over 5 to 11 (the marker is 6
        // characters), and the search resumes at 11. The loop ends when indexOf returns -1.
        while ((index = text.indexOf(POLICY_LINK, from)) >= 0) {
            // Each match needs a new span object, because setting the same span object again on a
            // Spannable moves it instead of adding a second one.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        // hostConfig() runs before the privacy address is read. Any exception from
                        // either call or from the dispatch is printed, and the tap then has no
                        // other effect.
                        AppCenter.INSTANCE.hostConfig();
                        Dispatcher.dispatch(AppCenter.INSTANCE.getPrivacyUrl(), context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // The link takes the same colour as the agree button and drops the underline.
                    ds.setColor(Color.parseColor("#009EFF"));
                    ds.setUnderlineText(false);
                }
            }, index, index + POLICY_LINK.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = index + POLICY_LINK.length();
        }
        return spannable;
    }

    private TextView button(String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private int dp(float value) {
        // Pixels from dp, rounded to the nearest pixel; e.g. at density 3, dp(10) = 30.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
