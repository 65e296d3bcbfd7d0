/*
 * Binds the 1301 ads of a CityItem into an auto-scrolling pager with a dot indicator. The pager
 * height follows the ad block's aspect ratio. The adapter and page listener live in fields and are
 * rebuilt only on the first bind or when the item's adViewPageRefresh flag is set. That flag is
 * cleared after each rebuild, so later binds only notify the existing adapter.
 */
package com.synero.module.citycenter.viewholder;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.ad.adapter.ImagePagerAdapter;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.library.widget.GroupLocation;

public class CityServiceAdViewHolder extends EfficientViewHolder<CityItem> {
    /**
     * Kept across binds; a null value marks a holder whose pager has never been set up.
     */
    private ImagePagerAdapter imagePagerAdapter;
    /**
     * Kept so the previous listener can be removed before a new one is added; otherwise each
     * rebuild would stack another listener.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public CityServiceAdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final CityItem itemData) {

        final AutoScrollViewPager ato_vpg = (AutoScrollViewPager) findViewByIdEfficient(R.id.ato_vpg);
        final GroupLocation groupLocation = (GroupLocation) findViewByIdEfficient(R.id.grouplocation);

        if (itemData.ads_1301 != null && itemData.ads_1301.ads != null && !itemData.ads_1301.ads.isEmpty()) {
            if (itemData.ads_1301.width != 0 && itemData.ads_1301.height != 0) {
                // Integer arithmetic, multiplying before dividing. For example, a width of 1080
                // with a 750x300 ad block gives 1080 * 300 / 750 = 432.
                ato_vpg.getLayoutParams().height = DensityUtil.getWidth(getContext()) * itemData.ads_1301.height / itemData.ads_1301.width;
            } else {
                // Fallback ratio 422/750 when either dimension is zero, which also avoids dividing
                // by zero. For example, 1080 * 422 / 750 truncates to 607.
                ato_vpg.getLayoutParams().height = DensityUtil.getWidth(context) * 422 / 750;
            }
            // The indicator is rebuilt together with the adapter so the dot count matches the new
            // list size.
            if (imagePagerAdapter == null || itemData.adViewPageRefresh) {
                groupLocation.removeAllViews();
                groupLocation.init(itemData.ads_1301.ads.size(), R.drawable.ad_point_pressed, R.drawable.ad_point_normal);
                groupLocation.showIndex(0);
                imagePagerAdapter = new ImagePagerAdapter(getContext(), itemData.ads_1301.ads);
                // A single ad turns off infinite looping; below, it also skips auto-scroll and
                // hides the dots.
                if (itemData.ads_1301.ads.size() == 1) {
                    imagePagerAdapter.setInfiniteLoop(false);
                } else {
                    imagePagerAdapter.setInfiniteLoop(true);
                }
                imagePagerAdapter.setApp_idAndPos_id("21100","100");//设置页面id与广告位id
                ato_vpg.setAdapter(imagePagerAdapter);
                if (pageChangeListener != null) {
                    ato_vpg.removeOnPageChangeListener(pageChangeListener);
                }
                pageChangeListener = new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // With looping on, pager positions can exceed the list size, so the modulo
                        // maps them back. For example, with 3 ads, position 7 selects dot 1.
                        groupLocation.showIndex(position % itemData.ads_1301.ads.size());
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                };
                ato_vpg.addOnPageChangeListener(pageChangeListener);
                // duration is multiplied by 1000, so a duration of 5 gives 5000.
                ato_vpg.setInterval(itemData.duration * 1000);
                ato_vpg.setBorderAnimation(false);
                // Clearing the flag makes later binds of the same item take the notify branch
                // instead of rebuilding.
                itemData.adViewPageRefresh = false;
                if (itemData.ads_1301.ads.size() > 1) {
                    ato_vpg.startAutoScroll();
                }
            } else {
                // The existing adapter is kept and only notified. A different ads list reaches the
                // pager only through the rebuild branch.
                imagePagerAdapter.notifyDataSetChanged();
            }
            if (itemData.ads_1301.ads.size() == 1) {
                groupLocation.setVisibility(View.GONE);
            } else {
                groupLocation.setVisibility(View.VISIBLE);
            }
            ato_vpg.setVisibility(View.VISIBLE);

        } else {
            ato_vpg.setVisibility(View.GONE);
            groupLocation.setVisibility(View.GONE);

        }
    }
}
