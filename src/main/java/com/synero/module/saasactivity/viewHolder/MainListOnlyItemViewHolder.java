/*
 * Binds a list row that shows a single wide activity card built from the entity's leftItemEntity.
 * Each bind sizes the image and sets a click listener that dispatches the item's URL with the
 * context. It also loads the big list image or a default drawable, then fills the time, state
 * badge and up to three tags. setTagLocation gives the state badge its own color when that color
 * is valid, and gives the tags the default blue.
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
public class MainListOnlyItemViewHolder extends EfficientViewHolder<ActivityEntity> {

    public MainListOnlyItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, ActivityEntity activityEntity) {
        // The bind needs leftItemEntity to be set, because it and its tags are read without null
        // checks.
        final ActivityItemEntity itemEntity = activityEntity.leftItemEntity;

        TextView titleTextView = (TextView) findViewByIdEfficient(R.id.titleTextView);
        ImageView imgView = (ImageView) findViewByIdEfficient(R.id.imgView);
        ViewGroup.LayoutParams imgParams = imgView.getLayoutParams();
        // Only the height is set here, from a 702:280 ratio of the width DensityUtil.getWidth
        // returns minus 24. For a width of 1080 that is 1056 * 280 / 702 = 421 after integer
        // division.
        int imgWidth = DensityUtil.getWidth(context) - 24;  //布局宽转换png图片宽 减24
        int imgHeight = imgWidth * 280 / 702;
        imgParams.height = imgHeight;
        imgView.setLayoutParams(imgParams);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        TextView timeTextView = (TextView) findViewByIdEfficient(R.id.timeTextView);
        TextView tag1TextView = (TextView) findViewByIdEfficient(R.id.tag1TextView);
        TextView tag2TextView = (TextView) findViewByIdEfficient(R.id.tag2TextView);
        TextView tag3TextView = (TextView) findViewByIdEfficient(R.id.tag3TextView);
        TextView tagBorderTextView = (TextView) findViewByIdEfficient(R.id.tagBorderTextView);

        LinearLayout perllOnly = (LinearLayout) findViewByIdEfficient(R.id.perll_only);
        // A new listener is set on every bind. It captures this bind's itemEntity, so a recycled
        // row opens the item it currently shows.
        perllOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dispatcher.dispatch(itemEntity.getUrl(), context);
            }
        });
        titleTextView.setText(itemEntity.getName());
        // With no big list image, the default drawable is shown directly and no URL is loaded.
        if (!TextUtils.isEmpty(itemEntity.getList_big_image())) {
            ImageUtil.getInstance().displayImage(context, imgView, itemEntity.getList_big_image(), R.drawable.m_default_16b7);
        } else {
            ImageUtil.getInstance().displayImage(context, imgView, R.drawable.m_default_16b7);
        }

        timeTextView.setText(itemEntity.getStarted_at());
        setTagLocation(itemEntity.getState_txt(), itemEntity.getState_color(), tagBorderTextView);
        // The tag labels are reset to GONE because the row is recycled, then shown again for up to
        // the first three entries.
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
     * An empty tagText hides the view. Only a seven-character "#RRGGBB" string is parsed as the
     * text color. Anything else, such as the empty string the tag calls pass, falls back to
     * StandardBlue. The background is left unchanged.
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
}
