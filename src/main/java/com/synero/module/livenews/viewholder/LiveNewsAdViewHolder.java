/*
 * Binds a feed row with an optional search bar, a row of two or three static ad images, and an
 * auto-scrolling ad pager with indicator dots. updateView reads isSearchShow, ads2, ads, duration
 * and adViewPageRefresh from the NewsItem. A static ad click goes to Dispatcher unless its link is
 * a native news index link. The holder keeps its adapter, the item the adapter was built for and
 * the page listener across binds. Rebinding that same item object with adViewPageRefresh false
 * therefore only refreshes the adapter instead of rebuilding the pager.
 */
package com.synero.module.livenews.viewholder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.ad.adapter.ImagePagerAdapter;
import com.synero.module.ad.bean.AdBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.library.widget.GroupLocation;
import com.synero.module.livenews.R;
import com.synero.module.livenews.model.NewsItem;

public class LiveNewsAdViewHolder extends EfficientViewHolder<NewsItem> {

    /**
     * The pager adapter from the last rebuild, kept so a later bind of the same item can just
     * notify it.
     */
    private ImagePagerAdapter imagePagerAdapter;
    /**
     * The NewsItem instance the adapter was built from; the reuse check compares it by reference,
     * not by content.
     */
    private NewsItem pagerItem;
    /**
     * Kept so the previous listener can be detached before a new one is attached to the reused
     * pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Set from the channel query parameter when a static ad link is a native news index link.
     */
    private String channel;

    public LiveNewsAdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final NewsItem itemData) {

        LinearLayout adLayout = (LinearLayout) findViewByIdEfficient(R.id.pos2_ad_layout);
        ImageView adImage01 = (ImageView) findViewByIdEfficient(R.id.pos2_ad_01);
        ImageView adImage02 = (ImageView) findViewByIdEfficient(R.id.pos2_ad_02);
        ImageView adImage03 = (ImageView) findViewByIdEfficient(R.id.pos2_ad_03);

        RelativeLayout searchLayout = (RelativeLayout) findViewByIdEfficient(R.id.search_layout);
        Button areaSwitchButton = (Button) findViewByIdEfficient(R.id.area_switch_btn);

        // Visibility is set on every bind, so a recycled row never keeps the previous item's
        // search bar state.
        if (itemData.isSearchShow) {
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            searchLayout.setVisibility(View.GONE);
        }

        searchLayout.setOnClickListener(new View.OnClickListener() {//搜索
            @Override
            public void onClick(View v) {

            }
        });

        areaSwitchButton.setOnClickListener(new View.OnClickListener() {//切换地区
            @Override
            public void onClick(View v) {
            }
        });

        if (itemData.ads2 != null) {
            int number = itemData.ads2.size();
            // Only two or three ads show the row; one ad, or four and more, hide it. When ads2 is
            // null, the row's visibility is not touched here.
            if (number > 1 && number < 4) {
                adLayout.setVisibility(View.VISIBLE);
                final AdBean mainBean01 = itemData.ads2.get(0);
                final AdBean mainBean02 = itemData.ads2.get(1);

                // Only the first image of each AdBean is shown, with the 4:3 default drawable as
                // the placeholder.
                ImageUtil.getInstance().displayImage(getContext(), adImage01, mainBean01.images.get(0).url, R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(), adImage02, mainBean02.images.get(0).url, R.drawable.m_default_4b3);

                adImage01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String dispatch = mainBean01.dispatch;
                        Uri uri = Uri.parse(dispatch);
                        String scheme = uri.getScheme();//协议部分：native
                        String host = uri.getAuthority();//主机地址部分：news
                        if ("native".equals(scheme)) {
                            if ("news".equals(host)) {
                                String act = Uri.parse(dispatch).getQueryParameter("act");
                                if ("index".equals(act)) {
                                    channel = Uri.parse(dispatch).getQueryParameter("channel");
                                    if (channel != null) {
                                        channel.equals("");
                                    }
                                } else {
                                    Dispatcher.dispatch(mainBean01.dispatch, getContext());
                                }
                            } else {
                                Dispatcher.dispatch(mainBean01.dispatch, getContext());
                            }
                        } else {
                            Dispatcher.dispatch(mainBean01.dispatch, getContext());
                        }
                    }
                });

                adImage02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same routing as the first image, driven by the second ad's dispatch
                        // link.
                        String dispatch = mainBean02.dispatch;
                        Uri uri = Uri.parse(dispatch);
                        String scheme = uri.getScheme();//协议部分：native
                        String host = uri.getAuthority();//主机地址部分：news
                        if ("native".equals(scheme)) {
                            if ("news".equals(host)) {
                                String act = Uri.parse(dispatch).getQueryParameter("act");
                                if ("index".equals(act)) {
                                    channel = Uri.parse(dispatch).getQueryParameter("channel");
                                    if (channel != null) {
                                        channel.equals("");
                                    }
                                } else {
                                    Dispatcher.dispatch(mainBean02.dispatch, getContext());
                                }
                            } else {
                                Dispatcher.dispatch(mainBean02.dispatch, getContext());
                            }
                        } else {
                            Dispatcher.dispatch(mainBean02.dispatch, getContext());
                        }
                    }
                });

                // The count here is 2 or 3; with 2, the third slot is hidden, and with 3 it is
                // filled from index 2.
                if (number == 2) {
                    adImage03.setVisibility(View.GONE);
                } else {
                    adImage03.setVisibility(View.VISIBLE);
                    final AdBean mainBean03 = itemData.ads2.get(2);
                    ImageUtil.getInstance().displayImage(getContext(), adImage03, mainBean03.images.get(0).url, R.drawable.m_default_4b3);
                    adImage03.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same routing as the first image, driven by the third ad's dispatch
                            // link.
                            String dispatch = mainBean03.dispatch;
                            Uri uri = Uri.parse(dispatch);
                            String scheme = uri.getScheme();//协议部分：native
                            String host = uri.getAuthority();//主机地址部分：news
                            if ("native".equals(scheme)) {
                                if ("news".equals(host)) {//新闻频道
                                    String act = Uri.parse(dispatch).getQueryParameter("act");
                                    if ("index".equals(act)) {
                                        channel = Uri.parse(dispatch).getQueryParameter("channel");
                                        if (channel != null) {
                                            channel.equals("");
                                        }
                                    } else {
                                        Dispatcher.dispatch(mainBean03.dispatch, getContext());
                                    }
                                } else {
                                    Dispatcher.dispatch(mainBean03.dispatch, getContext());
                                }
                            } else {
                                Dispatcher.dispatch(mainBean03.dispatch, getContext());
                            }
                        }
                    });
                }
            } else {
                adLayout.setVisibility(View.GONE);
            }
        }

        AutoScrollViewPager adPager = (AutoScrollViewPager) findViewByIdEfficient(R.id.ato_vpg);
        final GroupLocation groupLocation = (GroupLocation) findViewByIdEfficient(R.id.grouplocation);
        if (itemData.ads != null && !itemData.ads.isEmpty()) {
            // Pager height follows a 750:422 ratio of DensityUtil.getWidth; for example, a width
            // of 1080 gives 1080 * 422 / 750 = 607 after integer division.
            adPager.getLayoutParams().height = DensityUtil.getWidth(context) * 422 / 750;
            // Reuse only when an adapter exists, this is the very object it was built for, and the
            // refresh flag is false; any other case rebuilds the adapter, the dots and the
            // listener.
            if (imagePagerAdapter != null && pagerItem == itemData && !itemData.adViewPageRefresh) {
                imagePagerAdapter.notifyDataSetChanged();
            } else {
                // The indicator is cleared before init creates one dot per ad and marks dot 0,
                // because the same view may hold dots from an earlier item.
                groupLocation.removeAllViews();
                groupLocation.init(itemData.ads.size(), R.drawable.livenews_point_on, R.drawable.livenews_point);
                groupLocation.showIndex(0);

                imagePagerAdapter = new ImagePagerAdapter(getContext(), itemData.ads);
                pagerItem = itemData;
                // A single ad is not looped; two or more loop without end.
                if (itemData.ads.size() == 1) {
                    imagePagerAdapter.setInfiniteLoop(false);
                } else {
                    imagePagerAdapter.setInfiniteLoop(true);
                }
                adPager.setAdapter(imagePagerAdapter);
                // Each listener captures its own itemData and groupLocation, so the old one is
                // removed first; otherwise earlier listeners would still move the dots on every
                // page change.
                if (pageChangeListener != null) {
                    adPager.removeOnPageChangeListener(pageChangeListener);
                }
                pageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        if (itemData.ads != null) {
                            // The modulo maps any pager position into the range 0 to size minus 1;
                            // with 3 ads, position 7 selects dot 1.
                            groupLocation.showIndex(i % itemData.ads.size());
                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                };
                adPager.addOnPageChangeListener(pageChangeListener);

                // Seconds to milliseconds; for example, a duration of 5 gives a 5000 ms interval.
                adPager.setInterval(itemData.duration * 1000);// duration单位s  转毫秒
                adPager.setBorderAnimation(false);
                // Marks this item as built, so the next bind of the same object takes the
                // notify-only path.
                itemData.adViewPageRefresh = false;
                // Auto-scroll starts only when there is more than one ad to move between.
                if (itemData.ads.size() > 1) {
                    adPager.startAutoScroll();
                }
            }
            // Runs on both the reuse and the rebuild paths, so dot visibility always matches the
            // current ad count.
            if (itemData.ads.size() == 1) {
                groupLocation.setVisibility(View.GONE);
            } else {
                groupLocation.setVisibility(View.VISIBLE);
            }

            adPager.setVisibility(View.VISIBLE);

        } else {
            // With no ads, both the pager and its dots are hidden.
            adPager.setVisibility(View.GONE);
            groupLocation.setVisibility(View.GONE);
        }


    }

}
