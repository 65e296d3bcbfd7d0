/*
 * Binds a row of the user's own activity list from the ActivityItemEntity inside a
 * MyActivityEntity. The constructor looks up each child view once and keeps it in a field, so
 * updateView only sets content. That content is the title, image, time and area, a state badge
 * styled by state code, and up to three tag labels.
 */
package com.synero.module.saasactivity.viewHolder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.entity.ActivityItemEntity;
import com.synero.module.saasactivity.entity.MyActivityEntity;

/**
 * RecycleView ViewHolder
 *
 */
public class MyListItemViewHolder extends EfficientViewHolder<MyActivityEntity> {

    /**
     * Found once in the constructor and reused for every bind of this holder.
     */
    TextView titleTextView;
    ImageView imgView;
    TextView timeTextView;
    TextView areaTextView;
    TextView tag1TextView;
    TextView tag2TextView;
    TextView tag3TextView;
    TextView tagBorderTextView;

    public MyListItemViewHolder(View itemView) {
        super(itemView);

        titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
        imgView = (ImageView) itemView.findViewById(R.id.imgView);

        // Set once here because it does not change between binds. The image keeps its layout size
        // and is not resized on each bind.
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        timeTextView = (TextView) itemView.findViewById(R.id.timeTextView);
        areaTextView = (TextView) itemView.findViewById(R.id.areaTextView);
        tag1TextView = (TextView) itemView.findViewById(R.id.tag1TextView);
        tag2TextView = (TextView) itemView.findViewById(R.id.tag2TextView);
        tag3TextView = (TextView) itemView.findViewById(R.id.tag3TextView);
        tagBorderTextView = (TextView) itemView.findViewById(R.id.tagBorderTextView);
    }

    @Override
    protected void updateView(Context context, MyActivityEntity activityEntity) {
        // The bind needs itemEntity and its tags to be set, because both are read without null
        // checks.
        final ActivityItemEntity itemEntity = activityEntity.itemEntity;

        titleTextView.setText(itemEntity.getName());
        // No placeholder drawable is passed in this call.
        ImageUtil.getInstance().displayImage(context, imgView, itemEntity.getImage_url());
        timeTextView.setText(itemEntity.getStarted_at());
        areaTextView.setText(itemEntity.getArea_txt());
        setStateLocation(itemEntity.getState_txt(), itemEntity.getState_code(), tagBorderTextView);
        // The tag labels are reset to GONE because the holder is recycled, then shown again for up
        // to three entries.
        tag1TextView.setVisibility(View.GONE);
        tag2TextView.setVisibility(View.GONE);
        tag3TextView.setVisibility(View.GONE);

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
     * An empty tagText hides the view. A seven-character "#RRGGBB" string is parsed as the color.
     * Anything else, including the empty string passed from updateView, gives StandardBlue.
     */
    private void setTagLocation(String tagText, String tagColorSt, TextView showView) {
        if (!TextUtils.isEmpty(tagText)) {
            showView.setText(tagText);
            showView.setVisibility(View.VISIBLE);
            //显示颜色
            if (!TextUtils.isEmpty(tagColorSt) && tagColorSt.startsWith("#") && tagColorSt.length() == 7) {
                showView.setTextColor(Color.parseColor(tagColorSt));
            } else {
                showView.setTextColor(getContext().getResources().getColor(R.color.StandardBlue));
            }
        } else {
            showView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置活动状态
     *
     * @param tagText
     * @param stateCode
     * @param showView
     */
    private void setStateLocation(String tagText, int stateCode, TextView showView) {
        // State code 3 gets grey "#666666" text on the finish background. Every other code gets
        // white text on the regular tag background. An empty state text hides the badge whatever
        // the code is.
        if (!TextUtils.isEmpty(tagText)) {
            showView.setText(tagText);

            if (stateCode != 3) {
                showView.setTextColor(Color.parseColor("#FFFFFF"));
                showView.setBackground(getContext().getDrawable(R.drawable.tag_textview_background));
                showView.setVisibility(View.VISIBLE);
            } else {
                showView.setTextColor(Color.parseColor("#666666"));
                showView.setBackground(getContext().getDrawable(R.drawable.tag_textview_background_finish));
                showView.setVisibility(View.VISIBLE);
            }
        } else {
            showView.setVisibility(View.GONE);
        }
    }
}
