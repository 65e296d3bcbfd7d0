/*
 * Styles bottom-tab RadioButtons, either from the theme or from a server tab entry. The server
 * path sets label and colours at once, then loads both icons through Glide. Each load fills one
 * slot of a shared array and calls applyIcons, which only installs a checked/default state icon
 * once both slots are filled.
 */
package com.synero.module.framework.config.util;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.synero.module.framework.config.bean.ConfigIndexBean;
import com.synero.module.framework.utils.LogUtils;

/**
 * Looks of the bottom tab buttons.
 */
public class AppTabBarUtil {

    private static final String TAG = "AppTabBarUtil";
    /**
     * Fallback icon edge in dp, turned into pixels by display density: 24 dp at density 3.0 gives
     * 72 px.
     */
    private static final int DEFAULT_ICON_DP = 24;

    /**
     * Default look: the icon the layout gave the button stays, and a label that has a single
     * colour gets a checked colour, the theme's accent colour.
     */
    public static void setTabRadioButtonSelector(Activity activity, RadioButton button) {
        if (activity == null || button == null) {
            return;
        }
        ColorStateList current = button.getTextColors();
        // A label that already has state colours, such as from a selector in the layout, keeps
        // them.
        if (current != null && current.isStateful()) {
            return;
        }
        int normal = current != null ? current.getDefaultColor() : Color.GRAY;
        // Without a theme colorAccent the normal colour comes back, so both states look the same.
        int checked = themeColor(activity, android.R.attr.colorAccent, normal);
        button.setTextColor(checkedColors(checked, normal));
    }

    /**
     * Server look of one tab: its label, label colours and normal/selected icons. Empty entries
     * keep what the button has. The icons are loaded from their addresses and put in place once
     * both have arrived, at the size of the button's current icon.
     */
    public static void getTabRadioButtonSelector(Activity activity, final RadioButton button,
                                                 ConfigIndexBean.BottomIcon item) {
        if (activity == null || button == null || item == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            button.setText(item.getTitle());
        }
        Integer normalColor = parseColor(item.getText_color());
        Integer checkedColor = parseColor(item.getText_color_selected());
        // Colours are rebuilt only when at least one entry parses; a missing or bad entry keeps
        // the current colour for that state.
        if (normalColor != null || checkedColor != null) {
            int fallback = button.getTextColors().getDefaultColor();
            int normal = normalColor != null ? normalColor : fallback;
            // A missing selected colour takes what the current list gives for the checked state;
            // normal is used only when no entry of that list matches.
            int checked = checkedColor != null ? checkedColor
                    : button.getTextColors().getColorForState(new int[]{android.R.attr.state_checked}, normal);
            button.setTextColor(checkedColors(checked, normal));
        }
        if (TextUtils.isEmpty(item.getIcon()) || TextUtils.isEmpty(item.getIcon_selected())) {
            return;
        }
        // Glide.with rejects a destroyed activity, so the loads are skipped once the screen is
        // going away.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Drawable top = button.getCompoundDrawables()[1];
        int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ICON_DP,
                activity.getResources().getDisplayMetrics()));
        // New icons match the current top icon's size; a missing or zero-sized icon falls back to
        // the dp default.
        final int width = top != null && top.getBounds().width() > 0 ? top.getBounds().width() : size;
        final int height = top != null && top.getBounds().height() > 0 ? top.getBounds().height() : size;

        // Slot 0 is the normal icon and slot 1 the selected one; whichever load finishes second
        // completes the pair, in either order.
        final Drawable[] loaded = new Drawable[2];
        load(activity, item.getIcon(), width, height, new IconReady() {
            @Override
            public void onReady(Drawable drawable) {
                loaded[0] = drawable;
                applyIcons(button, loaded, width, height);
            }
        });
        load(activity, item.getIcon_selected(), width, height, new IconReady() {
            @Override
            public void onReady(Drawable drawable) {
                loaded[1] = drawable;
                applyIcons(button, loaded, width, height);
            }
        });
    }

    private interface IconReady {
        void onReady(Drawable drawable);
    }

    private static void load(Activity activity, final String url, int width, int height, final IconReady ready) {
        Glide.with(activity).load(url).into(new CustomTarget<Drawable>(width, height) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                ready.onReady(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed load never calls onReady, so its slot stays null and applyIcons keeps
                // returning early: the tab keeps its old icons.
                LogUtils.w(TAG, "tab icon failed to load: " + url);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private static void applyIcons(RadioButton button, Drawable[] loaded, int width, int height) {
        if (loaded[0] == null || loaded[1] == null) {
            return;
        }
        StateListDrawable icon = new StateListDrawable();
        // The checked entry must come before the empty state set, since a StateListDrawable picks
        // the first match and an empty set matches every state.
        icon.addState(new int[]{android.R.attr.state_checked}, loaded[1]);
        icon.addState(new int[]{}, loaded[0]);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here or the
        // icon would have no size.
        icon.setBounds(0, 0, width, height);
        Drawable[] current = button.getCompoundDrawables();
        button.setCompoundDrawables(current[0], icon, current[2], current[3]);
    }

    private static ColorStateList checkedColors(int checked, int normal) {
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{checked, normal});
    }

    private static Integer parseColor(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            // Color.parseColor takes "#RRGGBB", "#AARRGGBB" and some colour names; anything else
            // throws, is logged and gives null.
            return Color.parseColor(value.trim());
        } catch (IllegalArgumentException e) {
            LogUtils.w(TAG, "not a colour: " + value);
            return null;
        }
    }

    private static int themeColor(Activity activity, int attr, int fallback) {
        TypedArray a = activity.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, fallback);
        } finally {
            a.recycle();
        }
    }
}
