/*
 * Builds a page shell from a RelativeLayout holding a header area, vc_layout_head, and places the
 * body layout below it to fill the remaining space. Title views go into the header. build attaches
 * the shell as the content of an Activity, while any other caller just receives the root.
 */
package com.synero.module.library.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.synero.module.framework.R;

/**
 * 页面视图容器：标题区域与内容区域
 */
public class ViewContainer {

    private View vBody = null;
    private Context context = null;
    private RelativeLayout rootView = null;

    public ViewContainer(Context context, int bodyId) {
        this.context = context;
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.common_view_container_layout, null);

        // Inflated without a parent, so the body's own root layout params are replaced by the ones
        // set below.
        vBody = View.inflate(this.context, bodyId, null);
        RelativeLayout.LayoutParams bodyLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        bodyLayout.addRule(RelativeLayout.BELOW, R.id.vc_layout_head);
        bodyLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        vBody.setLayoutParams(bodyLayout);
        // Inserted at index 0, so the header and any later views draw above the body.
        rootView.addView(vBody,0);
    }

    public View getContentView() {
        return rootView;
    }

    public View getBodyView() {
        return vBody;
    }

    protected void setBackgroundColor(int resId) {
        rootView.setBackgroundColor(resId);
    }

    public View build(Object obj) {
        // Non-Activity callers, such as BaseFragment, get the root back without it being attached
        // anywhere.
        if (obj instanceof Activity) {
            Activity act = (Activity) obj;
            act.setContentView(rootView);
        }
        return rootView;
    }

    public void setTitleView(View view) {
        RelativeLayout layout = (RelativeLayout) rootView
                .findViewById(R.id.vc_layout_head);
        // Each call adds another view, and earlier title views stay in the header.
        layout.addView(view, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    public View getTitleView() {
        return rootView.findViewById(R.id.vc_layout_head);
    }

    public void setTitleView2(View view) {
        // Added to the root after the body with default params, so the view is drawn over the body
        // instead of inside the header.
        rootView.addView(view);
    }

}
