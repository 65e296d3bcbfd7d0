/*
 * Binds the home header row: up to two text marquees that rotate ad titles on timers, an ad
 * banner, and a horizontal list of modules. Each marquee has its own Timer, TimerTask and counter.
 * Before setting up a marquee, updateView cancels its old timer and resets its counter. A timer
 * tick advances the counter on the timer thread and posts the title change to the UI thread. A tap
 * dispatches the ad at the index the counter selects, and the banner and module list are refilled
 * from the bound bean on each bind.
 */
package com.synero.module.information.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.widget.ADBannerWidget;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IF2HomeAppAdapter;
import com.synero.module.information.adapter.ScrollViewAdapter;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.widget.PaomaTextView;
import com.synero.module.library.app.Constant;

import java.util.Timer;
import java.util.TimerTask;

public class IFShowStyle2SHomeHeaderViewHolder extends EfficientViewHolder<NewsAndCardBean> {

    private ScrollViewAdapter imagePagerAdapter;

    public IFShowStyle2SHomeHeaderViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Kept across binds so that the next updateView can cancel the previous rotation before it
     * starts a new one.
     */
    private Timer timer1;
    private Timer timer2;
    private TimerTask timetask1;
    private TimerTask timetask2;
    /**
     * Counters are reset on rebind, so rotation starts again from the first ad.
     */
    private int sCount1 = 0;
    private int sCount2 = 0;

    @Override
    protected void updateView(final Context context, final NewsAndCardBean itemData) {

        final LinearLayout ll_flow_paomadeng = (LinearLayout) findViewByIdEfficient(R.id.ad_paomadeng_layout);
        final PaomaTextView paomatv_1 = (PaomaTextView) findViewByIdEfficient(R.id.pm_tv_1);
        final PaomaTextView paomatv_2 = (PaomaTextView) findViewByIdEfficient(R.id.pm_tv_2);
        // The marquee strip is hidden only when both marquee beans are null; each text view is
        // then shown or hidden on its own.
        if (itemData.adsMarquee1 == null && itemData.adsMarquee2 == null) {
            ll_flow_paomadeng.setVisibility(View.GONE);
        } else {
            ll_flow_paomadeng.setVisibility(View.VISIBLE);
        }
        // Any exception in this block, such as a null ads list failing at size(), is printed and
        // hides this marquee.
        try {
            if (timer1 != null) {
                timer1.cancel();
            }
            sCount1 = 0;
            if (itemData.adsMarquee1 == null) {
                paomatv_1.setVisibility(View.GONE);
            } else {
                paomatv_1.setVisibility(View.VISIBLE);
                // One ad gets a fixed title and no timer; an empty ads list sets no text, and its
                // click does nothing.
                if (itemData.adsMarquee1.ads.size() == 1) {
                    paomatv_1.setText(itemData.adsMarquee1.ads.get(0).title + "");
                } else if (itemData.adsMarquee1.ads.size() > 1) {
                    paomatv_1.setText(itemData.adsMarquee1.ads.get(0).title + "");
                    if (timer1 != null) {
                        timer1.cancel();
                    }
                    // 设置定时器的稳定周期时间
                    timer1 = new Timer(true);
                    timetask1 = new TimerTask() {

                        @Override
                        public void run() {
                            // The counter goes up by one each tick and restarts at 1 after
                            // reaching 1000; the shown index is counter % size. Example: with 3
                            // ads, counts 1, 2, 3 show the titles at index 1, 2, 0.
                            if (sCount1 == 1000) {
                                sCount1 = 0;
                            }
                            sCount1 = sCount1 + 1;
                            // This needs the bound context to be an Activity; any other Context
                            // fails the cast inside this try, so each tick just prints the error
                            // and the text stays unchanged.
                            try {
                                // Once the screen is destroyed the rotation ends, so the
                                // timer no longer holds the activity and its views.
                                if (((Activity) context).isDestroyed()) {
                                    cancel();
                                    return;
                                }
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The runnable reads sCount1 when it runs on the main
                                        // thread, so it shows the latest count even if several
                                        // ticks were posted.
                                        if (itemData.adsMarquee1.ads != null && itemData.adsMarquee1.ads.size() > 1) {
                                            int i = itemData.adsMarquee1.ads.size();
                                            paomatv_1.setText(itemData.adsMarquee1.ads.get(sCount1 % i).title + "");
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // getDuration() is treated as seconds, so a duration of 3 switches the title
                    // first after 3000 ms and then every 3000 ms. A duration of 0 or less makes
                    // Timer.schedule throw IllegalArgumentException, which the catch below turns
                    // into a hidden marquee.
                    timer1.schedule(timetask1, itemData.adsMarquee1.getDuration() * 1000, itemData.adsMarquee1.getDuration() * 1000);
                }
                // The tap uses the same counter % size as the timer, so it opens the ad at the
                // index last selected; with a single ad the counter stays 0 and picks index 0.
                paomatv_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (itemData.adsMarquee1.ads != null && itemData.adsMarquee1.ads.size() > 0) {
                            int i = itemData.adsMarquee1.ads.size();
                            Dispatcher.dispatch(itemData.adsMarquee1.ads.get(sCount1 % i).dispatch, getContext());
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            paomatv_1.setVisibility(View.GONE);
        }

        // Second marquee: same steps as the first, using timer2, timetask2 and sCount2.
        try {
            if (timer2 != null) {
                timer2.cancel();
            }
            sCount2 = 0;
            if (itemData.adsMarquee2 == null) {
                paomatv_2.setVisibility(View.GONE);
            } else {
                paomatv_2.setVisibility(View.VISIBLE);
                if (itemData.adsMarquee2.ads.size() == 1) {
                    paomatv_2.setText(itemData.adsMarquee2.ads.get(0).title + "");
                } else if (itemData.adsMarquee2.ads.size() > 1) {
                    paomatv_2.setText(itemData.adsMarquee2.ads.get(0).title + "");
                    if (timer2 != null) {
                        timer2.cancel();
                    }
                    // 设置定时器的稳定周期时间
                    timer2 = new Timer(true);
                    timetask2 = new TimerTask() {

                        @Override
                        public void run() {
                            if (sCount2 == 1000) {
                                sCount2 = 0;
                            }
                            sCount2 = sCount2 + 1;
                            try {
                                // As with the first marquee, the task cancels itself once the
                                // activity is destroyed.
                                if (((Activity) context).isDestroyed()) {
                                    cancel();
                                    return;
                                }
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (itemData.adsMarquee2.ads != null && itemData.adsMarquee2.ads.size() > 1) {
                                            int i = itemData.adsMarquee2.ads.size();
                                            paomatv_2.setText(itemData.adsMarquee2.ads.get(sCount2 % i).title + "");
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // Same timing as the first marquee, with adsMarquee2's duration in seconds
                    // turned into milliseconds.
                    timer2.schedule(timetask2, itemData.adsMarquee2.getDuration() * 1000, itemData.adsMarquee2.getDuration() * 1000);
                }
                paomatv_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (itemData.adsMarquee2.ads != null && itemData.adsMarquee2.ads.size() > 0) {
                            int i = itemData.adsMarquee2.ads.size();
                            Dispatcher.dispatch(itemData.adsMarquee2.ads.get(sCount2 % i).dispatch, getContext());
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            paomatv_2.setVisibility(View.GONE);
        }

        ADBannerWidget mADBanner = (ADBannerWidget) findViewByIdEfficient(R.id.ad_banner);
        mADBanner.setIndicatorLocation(2);
        mADBanner.setDatas(itemData.ads);
        // In gray mode the call below replaces the white selected-indicator color with
        // AssistantGray.
        mADBanner.setSelectIndicatorColor(R.color.White);
        if (Constant.show_Image_Gray) {
            mADBanner.setSelectIndicatorColor(R.color.AssistantGray);
        }

        RecyclerView reyview = (RecyclerView) findViewByIdEfficient(R.id.reyview);
        // A new IF2HomeAppAdapter is built from modules on every bind; with null modules the list
        // is hidden.
        if (itemData.modules != null) {
            reyview.setVisibility(View.VISIBLE);
            initData(context, reyview, new IF2HomeAppAdapter(context, itemData.modules));
        } else {
            reyview.setVisibility(View.GONE);
        }
    }

    public void initData(Context context, RecyclerView recy, RecyclerView.Adapter adapter) {
        // Sets a fresh horizontal layout manager and adapter on each call, then notifies the
        // adapter so the rows are drawn from its current data.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recy.setLayoutManager(linearLayoutManager);
        recy.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

}
