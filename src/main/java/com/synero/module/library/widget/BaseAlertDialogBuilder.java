/*
 * Builds AlertDialogs whose resources are scaled to a fixed design width. Each constructor wraps
 * the given context before handing it to the platform builder. The dialog therefore gets its
 * resources through a wrapper that holds its own Resources object and has AutoSizeCompat recompute
 * its density on every access.
 */
package com.synero.module.library.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import me.jessyan.autosize.AutoSizeCompat;

/**
 * AlertDialog.Builder，对话框资源按屏幕宽度适配.
 */
public class BaseAlertDialogBuilder extends AlertDialog.Builder {

    public BaseAlertDialogBuilder(Context context) {
        super(adjustAutoSize(context));
    }

    public BaseAlertDialogBuilder(Context context, int theme) {
        super(adjustAutoSize(context), theme);
    }

    private static final float ALERT_BASE_WIDTH = 375f;

    /**
     * 处理AlertDialog按宽度方向的适配问题.
     */
    private static Context adjustAutoSize(Context context) {
        return new ContextWrapper(context){

            private Resources mResources;

            {
                Resources resources = super.getResources();
                // A separate Resources instance is built from the base assets, metrics and
                // configuration, so the density conversion below is applied to this per-wrapper
                // object.
                mResources = new Resources(
                        resources.getAssets(),
                        resources.getDisplayMetrics(),
                        resources.getConfiguration());
            }

            @Override
            public Resources getResources() {
                // Density is recomputed for the ALERT_BASE_WIDTH design width on every call,
                // before the copy is returned.
                AutoSizeCompat.autoConvertDensityBaseOnWidth(mResources, ALERT_BASE_WIDTH);
                return mResources;
            }
        };
    }
}
