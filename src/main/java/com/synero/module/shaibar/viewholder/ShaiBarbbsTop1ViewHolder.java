/*
 * Binds the asking-bar block of a home list row: a title that dispatches its URL when tapped, and
 * an auto-scrolling pager of items with a dot indicator beneath it. When the bean has no asking
 * data, the title and the pager container are hidden and nothing else runs. The adapter, page
 * listener and bound list are kept in fields across binds. A rebind with the same list object only
 * refreshes the adapter, while a different list object rebuilds the adapter, the dots and the
 * listener. The listener maps the pager position onto a dot with a modulo, because the adapter may
 * loop past the item count.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.library.widget.GroupLocation;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.adapter.ShaiBarbbsAskingPagerAdapter;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;
import com.synero.module.shaibar.bean.bbsAskingBean;

public class ShaiBarbbsTop1ViewHolder extends EfficientViewHolder<ShaiBarHomeTypeBean> {
    private ShaiBarbbsAskingPagerAdapter imagePagerAdapter;
    /**
     * List instance from the last rebuild. It is compared by reference, not by contents, so an
     * equal but newly created list still triggers a full rebuild.
     */
    private Object boundItems;
    /**
     * Kept so the previous listener can be detached before a new one is added; without that, each
     * rebuild would stack another listener driving the dots.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    public ShaiBarbbsTop1ViewHolder(View itemView) {
        super(itemView);
    }


    @Override
    protected void updateView(final Context context, final ShaiBarHomeTypeBean object) {
        final bbsAskingBean askingBean = object.getWenba();
        final TextView tv_title = findViewByIdEfficient(R.id.tv_title);
        final RelativeLayout rl_viewpager = findViewByIdEfficient(R.id.bbs_asking_viewpager);
        // The early return leaves the pager widgets and fields untouched, so the last bound list
        // is still remembered for a later bind.
        if (askingBean == null) {
            tv_title.setVisibility(View.GONE);
            rl_viewpager.setVisibility(View.GONE);
            return;
        } else {
            tv_title.setVisibility(View.VISIBLE);
            rl_viewpager.setVisibility(View.VISIBLE);
        }
        tv_title.setText(askingBean.getTitle());
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch(askingBean.getUrl(), context);

            }
        });

        final AutoScrollViewPager ato_vpg = (AutoScrollViewPager) findViewByIdEfficient(R.id.ato_vpg);
        final GroupLocation location = (GroupLocation) findViewByIdEfficient(R.id.grouplocation);
        // An empty or missing list hides only the pager and the dots; the title stays visible.
        if (askingBean.getItems() == null || askingBean.getItems().isEmpty()) {
            ato_vpg.setVisibility(View.GONE);
            location.setVisibility(View.GONE);
        } else {
            // Adapter, indicator and page listener are built on this holder's first bind and
            // whenever the item list changes. Binds with the same list just call notifyDataSetChanged.
            if (null == imagePagerAdapter || boundItems != askingBean.getItems()) {
                // On the first rebuild there is no earlier listener, so the null check skips
                // removal.
                if (null != pageChangeListener) {
                    ato_vpg.removeOnPageChangeListener(pageChangeListener);
                }
                boundItems = askingBean.getItems();
                location.removeAllViews();
                // One dot per item, with the pressed drawable on the current dot; the indicator
                // starts at index 0 to match the fresh adapter.
                location.init(askingBean.getItems() .size(), R.drawable.ad_point_pressed, R.drawable.ad_point_normal);
                location.showIndex(0);
                imagePagerAdapter = new ShaiBarbbsAskingPagerAdapter(getContext(), askingBean.getItems() );
                // Looping is turned off for a single item. With looping on, positions can run past
                // the count and are folded back in onPageSelected.
                if (askingBean.getItems() .size() == 1) {
                    imagePagerAdapter.setInfiniteLoop(false);
                } else {
                    imagePagerAdapter.setInfiniteLoop(true);
                }
                ato_vpg.setAdapter(imagePagerAdapter);
                pageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // With 3 items, a selected position of 7 lights dot 7 % 3 = 1.
                        location.showIndex(position % askingBean.getItems() .size());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                };
                ato_vpg.addOnPageChangeListener(pageChangeListener);

                // Pages advance every 5000 ms. Auto scroll starts only when there is more than one
                // item, so a single page never moves.
                ato_vpg.setInterval(5000);
                ato_vpg.setBorderAnimation(false);
                if (askingBean.getItems() .size() > 1) {
                    ato_vpg.startAutoScroll();
                }
            } else {
                // Same list reference: pages refresh in place and the existing dots and listener
                // are reused.
                imagePagerAdapter.notifyDataSetChanged();
            }
            // Re-evaluated on every bind because recycled views keep the visibility from their
            // previous row.
            if (askingBean.getItems() .size() == 1) {
                location.setVisibility(View.GONE);
            } else {
                location.setVisibility(View.VISIBLE);
            }
            ato_vpg.setVisibility(View.VISIBLE);
        }

    }
}
