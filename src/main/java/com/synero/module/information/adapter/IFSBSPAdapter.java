/*
 * Fills each row of the if_sbsp_item_layout list with a card's first image and its title.
 * BaseQuickAdapter inflates the layout and calls convert once for each bound item.
 */
package com.synero.module.information.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.library.util.ImageUtil;

import java.util.List;

public class IFSBSPAdapter extends BaseQuickAdapter<CardInfoBean, BaseViewHolder> {
    public IFSBSPAdapter(List<CardInfoBean> list) {
        super(R.layout.if_sbsp_item_layout, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CardInfoBean item) {
        ImageView logo = helper.findView(R.id.ivImg);
        // An empty image array sets m_default_4b3 directly. A non-empty array loads only index 0,
        // with the same drawable as its placeholder.
        if (item.getImages().length > 0) {
            ImageUtil.getInstance().displayImage(getContext(), logo, item.getImages()[0], R.drawable.m_default_4b3);
        } else {
            logo.setImageResource(R.drawable.m_default_4b3);
        }
        helper.setText(R.id.tv_title,item.getTitle());
    }
}
