/*
 * A transparent spacer view whose height is set to the status bar height of the top activity each
 * time it attaches.
 */
package com.synero.module.framework.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ActivityUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.synero.module.framework.R;

public class StatusBarHolderView extends View {

  public StatusBarHolderView(  Context context, AttributeSet attrs) {
    super(context, attrs);
    setBackgroundResource(R.color.transparent);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Layout params come from the parent once attached; when there is no top activity, the height
    // from the layout is kept.
    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    Activity activity = ActivityUtils.getTopActivity();
    if (activity != null) {
      layoutParams.height = ImmersionBar.getStatusBarHeight(activity);
      setLayoutParams(layoutParams);
    }
  }
}
