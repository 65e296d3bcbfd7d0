/*
 * Assembles a title bar in code: an outer layout whose top padding reserves the status bar,
 * holding an inner row of fixed height where the title and four buttons are placed by
 * RelativeLayout rules. The constructor wires the click handlers once; the setters only change
 * text, images and visibility, and each click goes to whichever TitleClickListener is set at that
 * moment. The getters hand out the child views so callers can style them further.
 */
package com.synero.module.library.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Page title bar built in code: a back image and an optional text button on the left, the title in
 * the middle, a text (or background image) button and an image button on the right. Clicks go to
 * a TitleClickListener. By default only the back image and the title are shown, and the bar
 * leaves room for the status bar above it (BaseWiseActivity and BaseFragment draw their pages under
 * a transparent status bar); useStatusBar(false) removes that room.
 */
public class CommonTitle extends RelativeLayout {

    public interface TitleClickListener {
        void onLeftClicked(CommonTitle view, View v);

        void onRightClicked(CommonTitle view, View v);

        void onRight2Clicked(CommonTitle view, View v);
    }

    private static final int BAR_HEIGHT_DP = 48;

    /**
     * Inner row of fixed height; the outer layout only adds the status bar padding above it, so
     * the row's height does not depend on useStatusBar.
     */
    private final RelativeLayout bar;
    private final ImageView leftImage;
    private final TextView leftButton;
    private final TextView titleView;
    private final TextView rightButton;
    private final ImageView rightButton2;
    private TitleClickListener listener;

    public CommonTitle(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        useStatusBar(true);

        bar = new RelativeLayout(context);
        // The row is BAR_HEIGHT_DP tall at any density, e.g. 96 px at density 2.
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(BAR_HEIGHT_DP)));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        // Each margin is 80 dp, the 48 dp image width plus 32 dp; title text longer than the space
        // between the margins is cut with an ellipsis at its end.
        LayoutParams titleLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added first so the buttons lie above it; equal side margins keep it centred.
        titleLp.leftMargin = dp(BAR_HEIGHT_DP + 32);
        titleLp.rightMargin = dp(BAR_HEIGHT_DP + 32);
        bar.addView(titleView, titleLp);

        leftImage = new ImageView(context);
        leftImage.setId(View.generateViewId());
        leftImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        leftImage.setPadding(dp(14), dp(14), dp(14), dp(14));
        // The default back image is drawn in code with a 2 dp stroke; the 14 dp padding leaves it
        // about a 20 dp square inside the 48 dp row.
        leftImage.setImageDrawable(new BackArrowDrawable(Color.parseColor("#333333"), dp(2)));
        LayoutParams leftImageLp = new LayoutParams(dp(BAR_HEIGHT_DP), LayoutParams.MATCH_PARENT);
        leftImageLp.addRule(ALIGN_PARENT_LEFT);
        bar.addView(leftImage, leftImageLp);

        // Shares the left edge with leftImage; setLeftText shows this one and hides the image.
        leftButton = textButton(context);
        leftButton.setVisibility(GONE);
        LayoutParams leftButtonLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftButtonLp.addRule(ALIGN_PARENT_LEFT);
        bar.addView(leftButton, leftButtonLp);

        rightButton2 = new ImageView(context);
        // An id is needed because rightButton's LEFT_OF rule refers to this view.
        rightButton2.setId(View.generateViewId());
        rightButton2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        rightButton2.setPadding(dp(12), dp(12), dp(12), dp(12));
        rightButton2.setVisibility(GONE);
        LayoutParams right2Lp = new LayoutParams(dp(BAR_HEIGHT_DP), LayoutParams.MATCH_PARENT);
        right2Lp.addRule(ALIGN_PARENT_RIGHT);
        bar.addView(rightButton2, right2Lp);

        rightButton = textButton(context);
        rightButton.setVisibility(GONE);
        LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightLp.addRule(LEFT_OF, rightButton2.getId());
        // With alignWithParent, RelativeLayout aligns to the parent's edge while the LEFT_OF
        // anchor is GONE, so rightButton sits at the right edge until rightButton2 is shown and
        // then moves to its left.
        rightLp.alignWithParent = true;
        // The height wraps the content, so CENTER_VERTICAL keeps the button in the middle of the
        // row.
        rightLp.addRule(CENTER_VERTICAL);
        rightLp.rightMargin = dp(4);
        bar.addView(rightButton, rightLp);


        // One handler serves both left views; clicks before a TitleClickListener is set are
        // dropped by the null check.
        OnClickListener left = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClicked(CommonTitle.this, v);
                }
            }
        };
        leftImage.setOnClickListener(left);
        leftButton.setOnClickListener(left);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClicked(CommonTitle.this, v);
                }
            }
        });
        rightButton2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRight2Clicked(CommonTitle.this, v);
                }
            }
        });
    }

    public void setOnTitleClickListener(TitleClickListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String title) {
        // Null and empty both clear the title.
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    /**
     * colorRes is a color resource id (a plain color value is accepted too).
     */
    public void setTitleTextColor(int colorRes) {
        int color;
        // A plain color is normally no resource id, so getColor throws and the value itself is
        // used, as with Color.RED; a color value equal to an existing resource id is read as that
        // resource.
        try {
            color = ContextCompat.getColor(getContext(), colorRes);
        } catch (Resources.NotFoundException e) {
            color = colorRes;
        }
        titleView.setTextColor(color);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getLeftImage() {
        return leftImage;
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public ImageView getRightButton2() {
        return rightButton2;
    }

    /**
     * Replaces the back image with a drawable resource.
     */
    public void setLeftImageBg(int resId) {
        // Only leftImage is made visible; leftButton keeps whatever visibility it had.
        leftImage.setImageResource(resId);
        leftImage.setVisibility(VISIBLE);
    }

    /**
     * Shows a text button on the left in place of the back image.
     */
    public void setLeftText(String text) {
        leftButton.setText(text);
        leftButton.setVisibility(VISIBLE);
        leftImage.setVisibility(GONE);
    }

    public void setRightText(String text) {
        rightButton.setText(text);
        rightButton.setVisibility(VISIBLE);
    }

    /**
     * Shows the right button with a drawable resource as its background.
     */
    public void setRightBg(int resId) {
        // Any text already set stays and is drawn over the background.
        rightButton.setBackgroundResource(resId);
        rightButton.setVisibility(VISIBLE);
    }

    /**
     * Shows the second right button with a drawable resource.
     */
    public void setRight2Bg(int resId) {
        rightButton2.setImageResource(resId);
        rightButton2.setVisibility(VISIBLE);
    }

    public void setRight2Visibility(int visibility) {
        // GONE here moves rightButton back to the right edge through alignWithParent.
        rightButton2.setVisibility(visibility);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hidden() {
        setVisibility(GONE);
    }

    /**
     * With true (the default) the bar leaves room for a transparent status bar above it.
     */
    public void useStatusBar(boolean use) {
        // Left, right and bottom padding are reset to 0 on every call; only the top varies.
        setPadding(0, use ? statusBarHeight() : 0, 0, 0);
    }

    private int statusBarHeight() {
        Resources res = getResources();
        // Looks up the platform's status_bar_height dimension; when the lookup returns 0, 24 dp is
        // assumed.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : dp(24);
    }

    private TextView textButton(Context context) {
        TextView tv = new TextView(context);
        tv.setId(View.generateViewId());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setPadding(dp(12), 0, dp(12), 0);
        return tv;
    }

    private int dp(float value) {
        // Adding 0.5 rounds to the nearest pixel: 48 dp at density 1.33 is 63.84, which truncation
        // would make 63 and this makes 64.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A left-pointing chevron, so the default back button needs no image resource.
     */
    private static class BackArrowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        BackArrowDrawable(int color, float strokeWidth) {
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            // The drawable reports no intrinsic size, so ImageView gives it its whole content area
            // as bounds and the chevron scales with their height.
            Rect b = getBounds();
            float h = b.height();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            path.reset();
            // The tip is h/4 left of centre and the arms end h/4 right of it, h/2.5 above and
            // below; for 20 px bounds centred at (10,10) the points are (15,2), (5,10) and
            // (15,18).
            path.moveTo(cx + h / 4f, cy - h / 2.5f);
            path.lineTo(cx - h / 4f, cy);
            path.lineTo(cx + h / 4f, cy + h / 2.5f);
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // Only the stroke is painted; the rest of the bounds stays transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
