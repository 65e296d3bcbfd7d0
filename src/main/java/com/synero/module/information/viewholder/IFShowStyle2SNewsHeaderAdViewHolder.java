package com.synero.module.information.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.widget.ADBannerWidget;
import com.synero.module.information.R;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.library.app.Constant;

/**
 * Ad banner at the top of a channel list (row type 3, layout if_style_ad_item). The banner is
 * added to the row's root the first time the row is bound; the row shows nothing while the item
 * carries no ads.
 */
public class IFShowStyle2SNewsHeaderAdViewHolder extends EfficientViewHolder<NewsAndCardBean> {

    private ADBannerWidget mADBanner;

    public IFShowStyle2SNewsHeaderAdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, NewsAndCardBean itemData) {
        if (itemData.ads == null || itemData.ads.ads == null || itemData.ads.ads.isEmpty()) {
            if (mADBanner != null) {
                mADBanner.setVisibility(View.GONE);
            }
            return;
        }
        if (mADBanner == null) {
            mADBanner = new ADBannerWidget(context);
            ((ViewGroup) itemView).addView(mADBanner, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mADBanner.setVisibility(View.VISIBLE);
        mADBanner.setIndicatorLocation(2);
        mADBanner.setDatas(itemData.ads);
        mADBanner.setSelectIndicatorColor(Constant.show_Image_Gray ? R.color.AssistantGray : R.color.White);
    }
}
