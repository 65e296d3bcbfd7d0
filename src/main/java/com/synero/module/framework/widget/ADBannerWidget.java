/*
 * Wraps a banner carousel of ads in a RelativeLayout, with optional side insets read from XML
 * attributes. Ads arrive either through setDatas or, when setAdPos was called before the view
 * attaches, from a network request. That request's first collection is accepted only if its
 * position equals the ad position. Accepted data goes to initAdAttr, which sizes the banner from
 * the collection's dimensions, sets per-page loop times and starts autoplay. Tapping a page hands
 * that ad's dispatch string to Dispatcher, and the banner stays hidden while it has no ads.
 */
package com.synero.module.framework.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.synero.module.ad.bean.AdBean;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.framework.R;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.widget.adapter.ImageTitleAdapter;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.BaseIndicator;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;
import com.youth.banner.util.BannerUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceType")
public class ADBannerWidget extends RelativeLayout {

    private String adpos;
    private Banner adBanner ;

    private int duration =3;

    private Context context;
    private ImageTitleAdapter adBannerAdapter;
    private  List<AdBean> datas = new ArrayList<>();

    private float leftDistance = 0 ;
    private  float rightDistance =0 ;

    public ADBannerWidget(@NonNull Context context) {
        this(context,null);
    }

    public ADBannerWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ADBannerWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // left_distance and right_distance default to 0; they later become the horizontal padding
        // and are subtracted from the width when sizing.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ADBanner);
        leftDistance = a.getDimension(R.styleable.ADBanner_left_distance, 0);
        rightDistance = a.getDimension(R.styleable.ADBanner_right_distance, 0);
        a.recycle();
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        adBanner = new Banner(context);
        adBannerAdapter = new ImageTitleAdapter(datas, context);
        // The context must implement LifecycleOwner or this cast throws during construction; it is
        // registered as the banner's lifecycle owner.
        adBanner.addBannerLifecycleObserver((LifecycleOwner) context).setAdapter(adBannerAdapter).setIndicator(new CircleIndicator(getContext()));
        adBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                try {
                    // A null item or an empty dispatch string does nothing; any exception while
                    // casting or dispatching is printed and swallowed.
                    if (data != null) {
                        String dispatch = ((AdBean) data).dispatch;
                        if (!TextUtils.isEmpty(dispatch)) {
                            Dispatcher.dispatch(dispatch, getContext());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // datas is still the new empty list here, so the banner starts hidden until ads arrive.
        if (datas.isEmpty()) {
            adBanner.setVisibility(GONE);
        } else {
            adBanner.setVisibility(VISIBLE);
        }
        addView(adBanner);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach with a non-empty adpos issues a fresh request, so setAdPos must be called
        // before the view is attached.
        if (!TextUtils.isEmpty(adpos)) {
            getAdData();
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    private void getAdData() {
        HttpFactory.INSTANCE.getService(AdApi.class)
                .getAdsData(adpos)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<AdCollection>>(context) {
                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> adCollectionMetaData) {
                        // Only the first collection in the response is used, and only when its
                        // position equals adpos parsed as an int. A different position leaves the
                        // banner as it was, and an empty ad list hides it.
                        if (adCollectionMetaData.getItems() == null) return;
                        if (adCollectionMetaData.getItems().size() > 0) {
                            AdCollection data = adCollectionMetaData.getItems().get(0);
                            if (data.position == Integer.parseInt(adpos)) {
                                if (data.ads != null && data.ads.isEmpty() == false) {
                                    adBanner.setDatas(data.ads);
                                    adBanner.setVisibility(VISIBLE);
                                    initAdAttr(data);
                                } else {
                                    adBanner.setVisibility(GONE);
                                }
                            }
                        }
                    }
                });
    }

    private void initAdAttr(AdCollection data) {
        adBanner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (data.ads != null && data.ads.isEmpty() == false) {
                    // Per-ad duration is in seconds, and 0 means the collection default. For
                    // example, with 3 ads page 4 maps to ad 1, and a duration of 5 gives a 5000 ms
                    // interval.
                    int time = data.ads.get(position % data.ads.size()).duration == 0 ? data.getDuration() : data.ads.get(position % data.ads.size()).duration;
                    setRealLoopTime(time * 1000);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        try {
            // Target width is the width DensityUtil reports minus both insets; for example, 1080
            // with 30 px insets gives 1020.
            int width = DensityUtil.getWidth(getContext()) - (int) leftDistance - (int) rightDistance;
            // Height keeps the width/height aspect ratio and falls back to img_width/img_height;
            // for example, 750x300 at width 1020 gives 408. Multiplying before dividing keeps
            // integer precision. If neither pair is set, height is the full DensityUtil width
            // times 422/750, and width is left unchanged.
            if (data.height == 0 || data.width == 0) {
                if (data.img_height != 0 && data.img_width != 0) {
                    adBanner.getLayoutParams().height = data.img_height * width / data.img_width;
                    adBanner.getLayoutParams().width = width;
                } else {
                    adBanner.getLayoutParams().height = DensityUtil.getWidth(context) * 422 / 750;
                }
            } else {
                adBanner.getLayoutParams().height = data.height * width / data.width;
                adBanner.getLayoutParams().width = width;
            }
            // Padding matches the insets subtracted above, so the sized banner sits between them.
            setPadding((int) leftDistance, 0, (int) rightDistance, 0);
        }catch (Exception e){
            e.printStackTrace();
        }try {
            //广告轮播时间
            if (data.ads != null && data.ads.isEmpty() == false) {
                // The starting interval uses the ad at currentItem − 1 when the current item is
                // above 0, and 3000 ms otherwise. A duration of 0 becomes 3000 ms in
                // setRealLoopTime.
                if (adBanner.getCurrentItem() > 0) {
                    setRealLoopTime(data.ads.get(adBanner.getCurrentItem() - 1).duration * 1000);
                } else {
                    setRealLoopTime(3000);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Autoplay starts even if sizing or timing threw, because both blocks above swallow their
        // exceptions.
        adBanner.start();
    }

    public void setLoopTime(long loopTime) {
        this.duration = (int) loopTime;
    }

    private void setRealLoopTime(int loopTime) {
        // 0 is treated as unset and replaced by 3000 ms; other values pass through as
        // milliseconds.
        if (loopTime == 0) {
            loopTime = 3000;
        }
        adBanner.setLoopTime(loopTime);
    }

    public Banner setIndicator(BaseIndicator indicator) {
        adBanner.setIndicator(indicator);
        return adBanner;
    }

    public void setOblateIndicator() {
        // The current indicator's gravity is read before removal and reapplied to the new
        // rectangle indicator. This needs an indicator to be set already, which init provides;
        // sizes are dp converted to pixels.
        IndicatorConfig indicatorConfig = adBanner.getIndicator().getIndicatorConfig();
        adBanner.removeIndicator();
        adBanner.setIndicator(new RectangleIndicator(getContext()));
        adBanner.setIndicatorGravity(indicatorConfig.getGravity());
        adBanner.setIndicatorSelectedWidth(BannerUtils.dp2px(10));
        adBanner.setIndicatorRadius(BannerUtils.dp2px(5));
        adBanner.setIndicatorNormalWidth(BannerUtils.dp2px(5));
        adBanner.setIndicatorHeight(BannerUtils.dp2px(5));
    }

    public void setIndicatorLocation(int gravity) {
        adBanner.setIndicatorGravity(gravity);
    }

    public void setSelectIndicatorColor(int res) {
        adBanner.setIndicatorSelectedColorRes(res);
    }

    public void setDatas(AdCollection data) {
        try {
            if (data != null && data.ads != null) {
                // Each ad inherits the collection's is_show_title flag, which ImageTitleAdapter
                // reads when binding titles.
                for (AdBean v : data.ads) {
                    v.is_show_title = data.is_show_title;
                }
                adBanner.setDatas(data.ads);
                adBanner.setVisibility(VISIBLE);
                initAdAttr(data);
            } else {
                adBanner.setVisibility(GONE);
            }
        }catch (Exception e){
            // Any failure, including one from initAdAttr, hides the banner.
            e.printStackTrace();
            adBanner.setVisibility(GONE);
        }

    }
    public void setAdPos(String ad_pos) {
        this.adpos = ad_pos;
    }
}
