/*
 * Binds topic rows of if_topic_item, using a card's first image as the cover and its title as the
 * text, through BaseQuickAdapter's convert callback.
 */
package com.synero.module.information.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.library.util.ImageUtil;

import java.util.List;

public class IFTopicAdapter extends BaseQuickAdapter<CardInfoBean, BaseViewHolder> {
    public IFTopicAdapter(List<CardInfoBean> data) {
        super(R.layout.if_topic_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CardInfoBean item) {
        ImageView logo = (ImageView) helper.getView(R.id.topicCover);
        // Any exception while reading the images or loading the cover is printed and swallowed, so
        // the title below is still set for that row.
        try {
            if (item.getImages().length > 0) {
                ImageUtil.getInstance().displayImage(getContext(), logo, item.getImages()[0], R.drawable.m_default_4b3);
                // Applied only when a cover URL is loaded, not on the placeholder branch.
                ImageUtil.getInstance().setGrayImageView(logo);
            } else {
                logo.setImageResource(R.drawable.m_default_4b3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        helper.setText(R.id.topicTitle,item.getTitle());
    }
}
