/*
 * Builds the home tab. It sets its layout, sizes a status-bar spacer, picks the top logo from a
 * config value, wires shortcut views to Dispatcher routes, and embeds an IFMainFragment as the
 * content below. onCreate runs initView first, because initTopTitleView and the later weather and
 * ad callbacks write into views that initView looks up. getAdsAll requests ad positions 1002 and
 * 1003 in one call. A 1002 result replaces the search box's click handler with one that carries
 * the ad's target and title, and a 1003 result is passed on to show a popup ad. getWeather fetches
 * weather for the id in the app config and shows the first entry's temperature and icon.
 */
package com.synero.module.mainapp.fragment;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.gyf.immersionbar.ImmersionBar;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.ad.utils.PopAdShowUtils;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.information.fragment.IFMainFragment;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.weather.http.WeatherHttpService;
import com.synero.module.weather.model.WeatherModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.List;

/**
 * 首页
 */
public class HomePageFragment extends BaseFragment {

    private LinearLayout llPaihang;
    private LinearLayout llSugou;
    private RelativeLayout rlStatusBar;
    private ImageView iv_logo;
    private TextView tv_search;
    private ImageView iv_top_title;

    private LinearLayout ll_weather;
    private ImageView iv_weather_now_left;
    private TextView tv_weather_now_left;
    private ImageView iv_qrcode;

    public HomePageFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment HomePageFragment.
     */
    public static HomePageFragment newInstance() {
        // The bundle always carries an empty "url" string.
        HomePageFragment fragment = new HomePageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", "");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, since every findViewById below goes
        // through getContentView().
        setContentView(R.layout.homepage_tab_fragment);
        if (getArguments() != null) {
            getArguments().getString("url");
        }
        // Order matters: initView assigns iv_top_title and the weather views that initTopTitleView
        // and the weather callback use. It also installs the default search click handler that a
        // 1002 ad result may later replace.
        initView();
        initTopTitleView();
        getAdsAll();
        getWeather();
    }

    private void initView() {
        // The spacer's height is set to the status bar height reported by ImmersionBar. Any
        // exception here is ignored and leaves the height from the layout.
        rlStatusBar = (RelativeLayout) getContentView().findViewById(com.synero.module.pay.R.id.rlStatusBar);
        try {
            ViewGroup.LayoutParams layoutParams = rlStatusBar.getLayoutParams();
            layoutParams.height = ImmersionBar.getStatusBarHeight(getActivity());
            rlStatusBar.setLayoutParams(layoutParams);
        } catch (Exception e) {
        }
        iv_logo = (ImageView) getContentView().findViewById(R.id.iv_logo);
        // An index_status_color of "2" from the main tab config selects the white logo, and any
        // other value, including null, selects the default logo.
        if ("2".equals(ConfigDataUtil.getMainTabIndex().getIndex_status_color())) {
            iv_logo.setImageDrawable(getContext().getResources().getDrawable(R.drawable.tab_top_logo_white));
        } else {
            iv_logo.setImageDrawable(getContext().getResources().getDrawable(R.drawable.tab_top_logo));
        }
        ImageUtil.getInstance().setGrayImageView(iv_logo);
        llPaihang = (LinearLayout) getContentView().findViewById(R.id.ll_paihangbang);
        llSugou = (LinearLayout) getContentView().findViewById(R.id.ll_sugou);
        llPaihang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch(HostConstant.App_Host + "spa/ranking/list");
            }
        });
        llSugou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("https://shop.newsapp.example/");
            }
        });

        ll_weather = (LinearLayout) getContentView().findViewById(R.id.ll_weather);
        iv_weather_now_left = (ImageView) getContentView().findViewById(R.id.iv_weather_now_left);
        tv_weather_now_left = (TextView) getContentView().findViewById(R.id.tv_weather_now_left);
        ll_weather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://weather/?act=index", getContext());
            }
        });
        iv_qrcode = (ImageView) getContentView().findViewById(com.synero.module.pay.R.id.iv_qrcode);
        iv_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://qrcode?act=index", getContext());
            }
        });


        ImageUtil.getInstance().setGrayImageView(iv_weather_now_left);
        iv_top_title = (ImageView) getContentView().findViewById(R.id.iv_top_title);
        tv_search = (TextView) getContentView().findViewById(R.id.tv_search);
        // This is the default search action. getAdsAll may overwrite it when a search ad arrives,
        // because a view holds only one click listener.
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://news/?act=search", getContext());
            }
        });

        // The news content is an IFMainFragment added as a child into the container view, so the
        // child fragment manager ties its lifecycle to this fragment.
        IFMainFragment fragment = IFMainFragment.newInstance();
        getChildFragmentManager().beginTransaction().add(com.baidu.location.R.id.container, fragment).commit();
    }

    private void initTopTitleView() {
        ImageUtil.getInstance().displayImage(getActivity(), iv_top_title, ConfigDataUtil.getMainTabIndex().getIndex_top_bg());
        ImageUtil.getInstance().setGrayImageView(iv_top_title);
    }

    private void getWeather() {
        // Only onSuccess acts. A failure or an empty list leaves the weather views as the layout
        // defines them.
        WeatherHttpService.getWeatherRestful(getContext(), AppCenter.INSTANCE.appConfig().getWeatherId(), new CallBack<List<WeatherModel>>() {
            @Override
            public void onSuccess(List<WeatherModel> list) {
                if (list.size() > 0) {
                    WeatherModel wBean = list.get(0);
                    initWeatherView(wBean);
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {

            }
        });
    }

    private void initWeatherView(WeatherModel wBean) {
        tv_weather_now_left.setText(wBean.getNow().getTemperature());
        if (!TextUtils.isEmpty(wBean.getNow().getCode())) {
            ApplicationInfo appInfo = PalauApplication.getContext().getApplicationInfo();
            // The icon is found by resource name: a code of "1" looks up the drawable
            // weather_gray_1 in the application package. getIdentifier returns 0 when no such
            // drawable exists, so an unknown code keeps the current icon.
            int resId = PalauApplication.getContext().getResources().getIdentifier("weather_gray_" + wBean.getNow().getCode(), "drawable", appInfo.packageName);
            if (resId > 0) {
                ImageUtil.getInstance().displayImage(getContext(), iv_weather_now_left, resId);
            }
        }
    }

    private void getAdsAll() {
        // The codes are joined into one comma-separated list. Starting from "", adding "1002"
        // gives "1002", and adding "1003" then gives "1002,1003", which is sent as a single
        // request.
        String s_search = "";
        String codes = addAdBatchs(s_search, "1002"); //搜索
        codes = addAdBatchs(codes, "1003"); //popwindow广告
        if (TextUtils.isEmpty(codes)) return;
        // The request runs on the IO scheduler, and the observer is called on the main thread,
        // which the view updates in the success handler need.
        HttpFactory.INSTANCE.getService(AdApi.class).getAdsData(codes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<AdCollection>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> result) {
                        // Each returned collection is matched by its numeric position. Collections
                        // for other positions are skipped, and a 1002 collection with no ads keeps
                        // the default search handler.
                        if (result.getItems() == null) return;
                        for (int i = 0; i < result.getItems().size(); i++) {
                            AdCollection adCollection = result.getItems().get(i);
                            if (adCollection.position == 1002) {
                                if (adCollection.ads == null || adCollection.ads.size() <= 0) {
                                    continue;
                                }

                                HomePageFragment.this.tv_search.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Repeated taps in quick succession, as judged by
                                        // Util.isFastDoubleClick, are dropped.
                                        if (Util.isFastDoubleClick()) {
                                            return;
                                        }
                                        // Only the first ad is used. Its dispatch target and title
                                        // are URL-encoded with the one-argument URLEncoder.encode,
                                        // which uses the platform default charset. The "" prefix
                                        // turns a null value into the text "null".
                                        Dispatcher.dispatch("native://news?act=search&url=" + URLEncoder.encode("" + adCollection.ads.get(0).dispatch) + "&q=" + URLEncoder.encode("" + adCollection.ads.get(0).title), HomePageFragment.this.getContext());
                                    }
                                });
                            }
                            if (adCollection.position == 1003) {
                                // A 1003 collection is handed whole to PopAdShowUtils, together
                                // with the host activity.
                                PopAdShowUtils.showAdPopwindow(HomePageFragment.this.getActivity(), adCollection);
                            }
                        }
                    }
                });
    }

    /**
     * Appends value to a comma-separated list, skipping empty values and the code "0". A comma is
     * added only when codes already has content, so no leading comma appears. codes must not be
     * null, since its length is read.
     */
    private String addAdBatchs(String codes, String value) {
        if (!TextUtils.isEmpty(value) && !"0".equals(value)) {
            if (codes.length() > 0) {
                codes = codes + "," + value;
            } else {
                codes = codes + value;
            }
        }
        return codes;
    }
}
