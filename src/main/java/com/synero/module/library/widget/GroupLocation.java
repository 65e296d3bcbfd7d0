/*
 * Row of indicator images in which one position shows the focused drawable and the rest show the
 * unfocused one. init must run first to create the children. showNext, showprevious and showIndex
 * then swap the two drawables between the old and new position and update currFocusIndex, the only
 * record of where focus is.
 */
package com.synero.module.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * ================================================
 * 描述:多视图，提示器
 * ================================================
 */
public class GroupLocation extends LinearLayout {
    private Context context;
    /**
     * 子元素个数
     */
    private int childCount;
    /**
     * 图像资源ID
     */
    private int focusResId;
    private int unFocusResId;
    /**
     * 当前焦点
     */
    private int currFocusIndex;
    public GroupLocation(Context context) {
        super(context);
        this.context = context;
    }
    public GroupLocation(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    /**初始化提示器位置,需要提前知道提示器的数量
     *
     * @param childCount 提示器个数
     * @param focusResId 高亮图标的资源ID
     * @param unFocusResId 未高亮图标的资源ID
     */
    public void init(int childCount, int focusResId, int unFocusResId) {
        this.removeAllViews();
        this.childCount = childCount;
        this.focusResId = focusResId;
        this.unFocusResId = unFocusResId;

        LayoutParams params;
        ImageView img;
        for (int i = 0; i < childCount; i++) {
            img = new ImageView(context);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            img.setLayoutParams(params);
            // Padding values are in pixels, not dp.
            img.setPadding(5, 0, 5, 0);
            this.addView(img);
            // Example: init(3, …) with currFocusIndex 1 yields unfocused, focused, unfocused.
            if(i==currFocusIndex){
                img.setImageResource(focusResId);
            }else{
                img.setImageResource(unFocusResId);
            }
        }
    }
    /**
     * 滚动到下一个
     */
    public void showNext(){
        // Moves only while a next image exists and does not wrap. With a count of 3 at index 2, 3
        // < 3 fails and nothing changes.
        if(currFocusIndex+1<childCount){
            ImageView imageView = (ImageView) this.getChildAt(currFocusIndex+1);
            imageView.setImageResource(focusResId);
            imageView = (ImageView) this.getChildAt(currFocusIndex);
            imageView.setImageResource(unFocusResId);
            currFocusIndex++;
        }
    }
    public void showprevious(){
        // At index 0 the call does nothing.
        if(currFocusIndex-1>=0){
            ImageView imageView = (ImageView) this.getChildAt(currFocusIndex-1);
            if (imageView != null) {
                imageView.setImageResource(focusResId);
            }
            imageView = (ImageView) this.getChildAt(currFocusIndex);
            if (imageView != null) {
                imageView.setImageResource(unFocusResId);
            }
            currFocusIndex--;
        }
    }

    public void showIndex(int position) {
        if(position<0||position>=childCount){
            return;
        }
        ImageView imageView = (ImageView) this.getChildAt(position);
        if (imageView != null) {
            imageView.setImageResource(focusResId);
            // The old image is cleared only when it is a different index that still exists as a
            // child, so calling showIndex at the current position keeps it drawn as focused.
            if (position != currFocusIndex && currFocusIndex <= this.getChildCount() - 1) {
                imageView = (ImageView) this.getChildAt(currFocusIndex);
                if (imageView != null) {
                    imageView.setImageResource(unFocusResId);
                }
            }
        }
        // Out-of-range positions returned earlier, so here the index always lies within
        // 0..childCount-1.
        currFocusIndex = position;
    }

    /**得到当前指针位置*/
    public int getIndex()
    {
        return currFocusIndex;
    }

}
