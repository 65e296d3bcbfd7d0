/*
 * Binds the application-center entry of a NewsAndCardBean search result. The title, the info text
 * and a picture are all read from the item's searchBean, which must be non-null before binding.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.library.util.ImageUtil;

/**
 *  新闻应用中心模块
 */

public class IFSearchApplicationViewHolder extends EfficientViewHolder<NewsAndCardBean> {

    public IFSearchApplicationViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, NewsAndCardBean item) {
        // 应用中心标题
        TextView titles = findViewByIdEfficient(R.id.tv_title_a);
        // 应用中心介绍
        TextView infos = findViewByIdEfficient(R.id.tv_info_a);
        //  应用中心图片
        ImageView mPics = findViewByIdEfficient(R.id.iv_pic_a);

        //  设置item的属性
        // 应用中心模块
        titles.setText(item.searchBean.getTitle());
        infos.setText(item.searchBean.getInfo());

        // The circle default drawable is passed as the placeholder for the picture URL.
        ImageUtil.getInstance().displayImage(context, mPics, item.searchBean.getPic(), R.drawable.m_default_circle);
    }

}
