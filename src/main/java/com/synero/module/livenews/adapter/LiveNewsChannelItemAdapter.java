/*
 * Binds channel rows in a list: each row shows a title and a thumbnail sized to a third of the
 * usable width, and tapping the row passes the item's dispatch value to Dispatcher with the
 * context given to the constructor.
 */
package com.synero.module.livenews.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.livenews.R;
import com.synero.module.livenews.model.ChannelItem;

import java.util.List;

public class LiveNewsChannelItemAdapter extends SuperAdapter<ChannelItem> {

    private final int imgWidth;
    private Context mContext;

    public LiveNewsChannelItemAdapter(final Context context, final List<ChannelItem> itemList) {
        super(context, itemList, R.layout.livenews_channel_item);
        mContext  = context;
        imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);
    }

    @Override
    protected void setData(int pos, final View convertView, final ChannelItem object) {
        final ChannelItem itemData = object;
        final LinearLayout mLayout = getViewFromHolder(convertView, R.id.llmain);
        final ImageView imgview = getViewFromHolder(convertView, R.id.iv_logo);
        final TextView mTextView = getViewFromHolder(convertView, R.id.title_text);

        mTextView.setText(itemData.title);

        // Example: if getWidth gives 1080 and dip2px(20) gives 60, imgWidth is 1020, width is
        // (1020 - 60) / 3 = 320, and height is 320 * 150 / 225 = 213 after integer division, a
        // 225:150 aspect.
        int width = (imgWidth - DensityUtil.dip2px(getContext(), 20)) / 3;
        imgview.getLayoutParams().width = width;
        imgview.getLayoutParams().height = width * 150 / 225;
        // Only the first picture is used; a null or empty pics array shows the default drawable,
        // which also replaces any image left in a recycled view.
        if (null != itemData.pics && itemData.pics.length > 0) {
            ImageUtil.getInstance().displayImage(getContext(), imgview, itemData.pics[0], R.drawable.m_default_4b3);
        } else {
            imgview.setImageResource(R.drawable.m_default_4b3);
        }

        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch(itemData.dispatch, mContext);
            }
        });

    }
}
