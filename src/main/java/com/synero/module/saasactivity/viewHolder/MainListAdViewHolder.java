/*
 * Binds a list row that shows an ad banner. Each bind hands the entity's ads list to the
 * ADBannerWidget under R.id.ad_viewpager and then reapplies the indicator settings, so a recycled
 * row shows the current entity's ads with the same indicator style.
 */
package com.synero.module.saasactivity.viewHolder;

import android.content.Context;
import android.view.View;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.ad.adapter.ImagePagerAdapter;
import com.synero.module.framework.widget.ADBannerWidget;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.entity.ActivityEntity;

public class MainListAdViewHolder extends EfficientViewHolder<ActivityEntity> {
    private ImagePagerAdapter imagePagerAdapter;

    public MainListAdViewHolder(View itemView) {
        super(itemView);
    }


    @Override
    protected void updateView(final Context context, final ActivityEntity activityEntity) {

        ADBannerWidget adBannerWidget = (ADBannerWidget) findViewByIdEfficient(R.id.ad_viewpager);
        // The list is passed as it stands, so any empty or null list is left for ADBannerWidget to
        // handle.
        adBannerWidget.setDatas(activityEntity.ads);
        adBannerWidget.setIndicatorLocation(0);
        adBannerWidget.setOblateIndicator();
        adBannerWidget.setSelectIndicatorColor(R.color.White);
    }
}
