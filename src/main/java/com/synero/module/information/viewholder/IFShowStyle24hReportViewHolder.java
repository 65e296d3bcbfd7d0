/*
 * Binds a vertically scrolling banner over the card's items, using a NoticeAdapter on
 * cardBean.items. Users cannot swipe it, and a tap passes the item's dispatch value to Dispatcher.
 * Both cardBean and its items list are dereferenced, so neither may be null.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.information.R;
import com.synero.module.information.adapter.NoticeAdapter;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.library.util.ImageUtil;
import com.youth.banner.Banner;

/**
 * 24h轮播滚动条
 */

public class IFShowStyle24hReportViewHolder extends EfficientViewHolder<NewsAndCardBean> {

    public IFShowStyle24hReportViewHolder(View itemView) {
        super(itemView);
    }
    @Override
    protected void updateView(Context context, NewsAndCardBean object) {
        Banner banner24h =findViewByIdEfficient(R.id.banner);
        // Auto-looping is switched on only when items is non-empty, so an empty list leaves the
        // banner still.
        banner24h
                .setAdapter(new NoticeAdapter(object.cardBean.items))
                .setOrientation(Banner.VERTICAL)
                //禁止用户滑动
                .setUserInputEnabled(false)
                .setOnBannerListener((data, position) -> {
                    // The banner hands back the tapped entry as a plain object. The cast assumes
                    // every entry of cardBean.items is a CardInfoBean.
                    Dispatcher.dispatch(((CardInfoBean) data).getDispatch());
                });
        //判断是否滚动
        banner24h.isAutoLoop(object.cardBean.items.size() > 0);

        // The top icon is passed through the same gray-image helper used for pictures elsewhere in
        // these rows.
        ImageView mIcon = findViewByIdEfficient(R.id.image_top);

        ImageUtil.getInstance().setGrayImageView(mIcon);

    }

}
