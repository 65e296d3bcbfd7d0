/*
 * Shows a full-screen popup of ad images in an auto-scrolling pager, with a page indicator, a
 * close button and a "don't show again" action. The constructor stores the ad list and size hints,
 * then builds every view in one pass. Each page change sets that ad's scroll interval and moves
 * the indicator. The indicator's current index decides which ad the "don't show again" action
 * records in preferences and removes from the list it shares with the caller. Any dismissal sets
 * the host window's alpha back to 1.
 */
package com.synero.module.ad.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.synero.module.ad.adapter.ImagePagerAdapter;
import com.synero.module.ad.bean.AdBean;
import com.synero.module.framework.R;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.library.widget.GroupLocation;

import java.util.HashMap;
import java.util.List;

public class AdPopWindow extends PopupWindow {

    /**
     * Kept so backgroundAlpha can change the host activity's window attributes after construction.
     */
    private Activity mActivity;
    /**
     * The same list object the caller passed in, so removals made by the "don't show again" action
     * are visible to the caller too.
     */
    private List<AdBean> adImageList;
    private int duration;
    /**
     * Only the ratio of these two values is used; if either is 0, initView falls back to a fixed
     * 356:250 ratio.
     */
    private int adCollectionWidth;
    private int adCollectionHeight;

    public AdPopWindow(Activity context, final List<AdBean> dataList, int width, int height, int second) {
        super(context);
        mActivity = context;
        this.adImageList = dataList;
        this.adCollectionWidth = width;
        this.adCollectionHeight = height;
        this.duration = second;
        initView(context);
    }

    private void initView(final Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View mPopView = inflater.inflate(R.layout.ad_notice_tip_layout, null);
        final AutoScrollViewPager adPoPViewPager = (AutoScrollViewPager) mPopView.findViewById(R.id.ad_vpg_pop);
        final GroupLocation adPoPlocation = (GroupLocation) mPopView.findViewById(R.id.ad_pop_grouplocation);

        // Pager width is the screen width less 120dp, e.g. a 1080px screen at density 3 gives 1080
        // - 360 = 720px.
        int widthDistance = DensityUtil.getWidth(activity) - DensityUtil.dip2px(activity, 120);
        adPoPViewPager.getLayoutParams().width = widthDistance;
        // Height keeps the collection's aspect ratio; with width 720, a 750x1000 collection gives
        // 720 * 1000 / 750 = 960. Multiplying before dividing keeps integer precision.
        if (adCollectionWidth != 0 && adCollectionHeight != 0) {
            adPoPViewPager.getLayoutParams().height = widthDistance * adCollectionHeight / adCollectionWidth;
        } else {
            // Fallback ratio, e.g. 720 * 356 / 250 = 1025.28, truncated to 1025.
            adPoPViewPager.getLayoutParams().height = (int) ((double) widthDistance * 356 / 250);
        }
        ImageView ivAdDelete = (ImageView) mPopView.findViewById(R.id.iv_ad_delete);

        // Cleared, then rebuilt with one dot per ad, the first dot highlighted.
        adPoPlocation.removeAllViews();
        adPoPlocation.init(adImageList.size(), R.drawable.ad_point_pressed, R.drawable.ad_point_normal);
        adPoPlocation.showIndex(0);
        // The loop leaves the flag of the last ad in the list, or 0 when the list is empty.
        int is_show_title = 0;
        for (AdBean ad : adImageList) {
            is_show_title = ad.is_show_title;
        }
        final ImagePagerAdapter adImagePagerAdapter = new ImagePagerAdapter(activity, adImageList);
        adImagePagerAdapter.setIsShowTitle(is_show_title);
        // With a single ad, the indicator is hidden.
        if (adImageList.size() == 1) {
            adImagePagerAdapter.setInfiniteLoop(false);
            adPoPlocation.setVisibility(View.GONE);
        } else {
            adImagePagerAdapter.setInfiniteLoop(false);
            adPoPlocation.setVisibility(View.VISIBLE);
        }
        adPoPViewPager.setAdapter(adImagePagerAdapter);
        adPoPViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Duration is in seconds and the interval in milliseconds, so an ad duration of 5
                // gives 5000. The modulo keeps the indicator index inside the list size.
                adPoPViewPager.setInterval(adImageList.get(position).duration * 1000);
                adPoPlocation.showIndex(position % adImageList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        adPoPViewPager.setBorderAnimation(false);
        adPoPViewPager.startAutoScroll();
        // The change listener is not called for the page shown at start, so the first ad's
        // interval is set here.
        if (adPoPViewPager.getCurrentItem() == 0) {
            adPoPViewPager.setInterval(adImageList.get(0).duration * 1000);
        }
        adPoPViewPager.setVisibility(View.VISIBLE);
        ivAdDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        TextView tvNoShow = (TextView) mPopView.findViewById(R.id.tv_no_show);
        // For this one city id from the app config, the "don't show again" action is hidden.
        if (AppCenter.INSTANCE.appConfig().getCityId().equals("320598")) {
            tvNoShow.setVisibility(View.GONE);
        }
        tvNoShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap adMap = new HashMap<>();
                // Entries already stored are merged in first, so ads hidden earlier stay recorded
                // when the map is written back.
                String json = PreferenceUtil.getString(activity, "no_show_pop_ad_map");
                if (!TextUtils.isEmpty(json)) {
                    adMap.putAll(JSONUtils.fromJson(json, HashMap.class));
                }
                // Stores ad id mapped to modified_at; PopAdShowUtils skips an ad only while its
                // modified_at still equals the stored value.
                adMap.put(adImageList.get(adPoPlocation.getIndex()).adinfo_id, adImageList.get(adPoPlocation.getIndex()).modified_at);
                PreferenceUtil.putString(activity, "no_show_pop_ad_map", JSONUtils.toJson(adMap));
                adImageList.remove(adPoPlocation.getIndex());
                // The adapter's size is updated before the empty check, so it matches the list in
                // both branches.
                adImagePagerAdapter.setSize(adImageList.size());
                if (adImageList.size() > 0) {
                    adImagePagerAdapter.notifyDataSetChanged();
                    // The target page is clamped to the new last index: with 3 ads, removing index
                    // 2 leaves 2 ads and toIndex = min(1, 2) = 1, while removing index 0 keeps 0.
                    // The indicator is rebuilt because the dot count changed.
                    int toIndex = Math.min(adImageList.size() - 1, adPoPlocation.getIndex());
                    adPoPlocation.init(adImageList.size(), R.drawable.ad_point_pressed, R.drawable.ad_point_normal);
                    adPoPlocation.showIndex(toIndex);
                } else {
                    // Removing the last remaining ad closes the popup.
                    dismiss();
                }
            }
        });


        // 设置弹出窗体的View
        this.setContentView(mPopView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setTouchable(true);
        // The back key closes the popup and consumes the event; other keys pass through.
        mPopView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                } else {
                    return false;
                }

            }
        });

        // Runs for every way the popup closes, restoring full window opacity.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        // The adapter can close the popup through this callback.
        adImagePagerAdapter.setImagePagerImp(new ImagePagerAdapter.ImagePagerImp() {
            @Override
            public void close() {
                dismiss();
            }
        });

    }


    /**
     * bgAlpha is applied to the activity window's alpha attribute, and each call also adds the
     * dim-behind flag.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }
}
