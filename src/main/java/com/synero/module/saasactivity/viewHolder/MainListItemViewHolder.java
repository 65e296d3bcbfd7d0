/*
 * Binds a list row that holds two activity cards, left and right, each filled from its own
 * ActivityItemEntity. The constructor finds both card layouts once and gives them the same click
 * listener. updateSubItem stores each card's URL in its view tag, so the listener can later
 * dispatch the URL of the clicked card. setTagLocation serves both the state badge and up to three
 * tag labels and picks their colors.
 */
package com.synero.module.saasactivity.viewHolder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.entity.ActivityEntity;
import com.synero.module.saasactivity.entity.ActivityItemEntity;

/**
 * RecycleView ViewHolder
 *
 */
public class MainListItemViewHolder extends EfficientViewHolder<ActivityEntity> {

    /**
     * Each card holds its own child views. updateSubItem looks them up inside the card passed to
     * it, so the same IDs serve both cards.
     */
    public LinearLayout leftItem;
    public LinearLayout rightItem;

    public MainListItemViewHolder(View itemView) {
        super(itemView);

        leftItem = (LinearLayout) itemView.findViewById(R.id.leftItem);
        rightItem = (LinearLayout) itemView.findViewById(R.id.rightItem);
        leftItem.setOnClickListener(mClickListener);
        rightItem.setOnClickListener(mClickListener);
    }

    /**
     * Reads the URL that updateSubItem stored as the clicked card's tag, so a click dispatches the
     * item last bound to that card.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Dispatcher.dispatch(v.getTag().toString());
        }
    };


    @Override
    protected void updateView(Context context, ActivityEntity activityEntity) {
        updateSubItem(context, leftItem, activityEntity.leftItemEntity);
        updateSubItem(context, rightItem, activityEntity.rightItemEntity);
    }

    private void updateSubItem(Context context, LinearLayout viewHolder, ActivityItemEntity itemEntity) {

        // A null entity makes the card INVISIBLE rather than GONE, so the card keeps its space in
        // the row.
        if (itemEntity == null) {
            viewHolder.setVisibility(View.INVISIBLE);
            return;
        }
        viewHolder.setVisibility(View.VISIBLE);
        viewHolder.setTag(itemEntity.getUrl());

        TextView titleTextView = (TextView) viewHolder.findViewById(R.id.titleTextView);
        ImageView imgView = (ImageView) viewHolder.findViewById(R.id.imgView);
        ViewGroup.LayoutParams imgParams = imgView.getLayoutParams();
        // Only the image height is set here, from a 16:9 ratio of half of (the width
        // DensityUtil.getWidth returns minus 36). For a width of 1080 that is (1080 - 36) / 2 =
        // 522, and 522 * 9 / 16 = 293 after integer division.
        int imgWidth = (DensityUtil.getWidth(context) - 36) / 2;  //布局宽转换png图片宽 减36
        int imgHeight = imgWidth * 9 / 16;
        imgParams.height = imgHeight;
        imgView.setLayoutParams(imgParams);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        TextView timeTextView = (TextView) viewHolder.findViewById(R.id.timeTextView);
        TextView areaTextView = (TextView) viewHolder.findViewById(R.id.areaTextView);
        TextView tag1TextView = (TextView) viewHolder.findViewById(R.id.tag1TextView);
        TextView tag2TextView = (TextView) viewHolder.findViewById(R.id.tag2TextView);
        TextView tag3TextView = (TextView) viewHolder.findViewById(R.id.tag3TextView);
        TextView tagBorderTextView = (TextView) viewHolder.findViewById(R.id.tagBorderTextView);

        titleTextView.setText(itemEntity.getName());
        ImageUtil.getInstance().displayImage(context, imgView, itemEntity.getImage_url(), R.drawable.m_default_4b3);
        timeTextView.setText(itemEntity.getStarted_at());
        areaTextView.setText(itemEntity.getArea_txt());
        setTagLocation(itemEntity.getState_txt(), itemEntity.getState_color(), tagBorderTextView);
        // All three tag labels are hidden first because the row is recycled. Only labels with an
        // entry in the tag list are shown again below.
        tag1TextView.setVisibility(View.GONE);
        tag2TextView.setVisibility(View.GONE);
        tag3TextView.setVisibility(View.GONE);

        // Entries past the third are not shown. An empty entry stays hidden through
        // setTagLocation.
        if (itemEntity.getTags().getTxt().size() >= 1) {
            setTagLocation(itemEntity.getTags().getTxt().get(0), "", tag1TextView);
        }
        if (itemEntity.getTags().getTxt().size() >= 2) {
            setTagLocation(itemEntity.getTags().getTxt().get(1), "", tag2TextView);
        }
        if (itemEntity.getTags().getTxt().size() >= 3) {
            setTagLocation(itemEntity.getTags().getTxt().get(2), "", tag3TextView);
        }
    }

    /**
     * An empty or null tagText hides the view. A color is used only in the seven-character
     * "#RRGGBB" form, and it gets a transparent background. Anything else, including "#FFF" and
     * the empty string that every tag call passes, gives StandardBlue text on a
     * StandardBluePressed background.
     */
    private void setTagLocation(String tagText, String tagColorSt, TextView showView) {
        if (!TextUtils.isEmpty(tagText)) {
            showView.setText(tagText);
            showView.setVisibility(View.VISIBLE);
            //显示颜色
            if (!TextUtils.isEmpty(tagColorSt) && tagColorSt.startsWith("#") && tagColorSt.length() == 7) {
                showView.setTextColor(Color.parseColor(tagColorSt));
                showView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                showView.setTextColor(getContext().getResources().getColor(R.color.StandardBlue));
                showView.setBackgroundColor(getContext().getResources().getColor(R.color.StandardBluePressed));
            }
        } else {
            showView.setVisibility(View.GONE);
        }
    }
}
