package com.synero.module.framework.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of one banner page (layout banner_image_title): the ad image, the title text and the
 * bar that holds the title. The views are found by kind, not by id: the first ImageView, the first
 * TextView, and the TextView's parent as the bar (the TextView itself when it has none inside the
 * page).
 */
public class ImageTitleHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public TextView title;
    public View llTitle;

    public ImageTitleHolder(View view) {
        super(view);
        imageView = find(view, ImageView.class);
        title = find(view, TextView.class);
        if (imageView == null || title == null) {
            throw new IllegalStateException("banner_image_title needs an ImageView and a TextView");
        }
        llTitle = title.getParent() instanceof View && title.getParent() != view
                ? (View) title.getParent() : title;
    }

    private static <V extends View> V find(View root, Class<V> kind) {
        if (kind.isInstance(root)) {
            return kind.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), kind);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
