/*
 * Shows one swipeable weather page per city in a ViewPager, with a dot row marking the current
 * page and a title and background that follow it. viewRefresh starts the chain: when the local
 * city table is empty, getAllCity first downloads and stores it and resolves the local city id,
 * then getUserAddCities (logged in, selected cities from the server) or getCities (selected cities
 * from preferences) supplies the extra ids. getCityWeather joins the local id and the extra ids
 * into one comma list, and updateListView stores the result and builds the pages. Returning from
 * the settings screen reloads everything and moves to the last page, and onResume and onPause
 * record a visit-log entry.
 */
package com.synero.module.weather;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.NetWorkUtil;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.weather.database.CityData;
import com.synero.module.weather.http.WeatherHttpService;
import com.synero.module.weather.model.CityBigDataModel;
import com.synero.module.weather.model.FutureWeatherData;
import com.synero.module.weather.model.InitCityModel;
import com.synero.module.weather.model.WeatherModel;
import com.synero.module.weather.view.TrendView;
import com.synero.module.weather.view.WeatherHeaderLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class WeatherActivity extends BaseWiseActivity {
    private Context mContext;
    private ViewPager mViewPager;
    private LinearLayout mTopLayout;
    private MyPagerAdapter mPagerAdapter;

    /**
     * Index of the page last selected by swiping; onActivityResult uses it to reapply that page's
     * background when settings returns without RESULT_OK.
     */
    private int mIndex;

    private ArrayList<View> mViewLists;
    private List<WeatherModel> mWeatherModels;
    private CityData cityData;
    /**
     * Labels for the AQI scale under each page, six steps from 0 to 500; buildViewPager swaps the
     * last one for "500+" when the reading is above 500.
     */
    private static final String INDEX[] = {"0", "100", "200", "300", "400", "500"};
    /**
     * Parallel to BG_STATUE: a weather code found in row i of BG_STATUE gets BG_COLOR[i], so both
     * arrays must keep seven rows in the same order.
     */
    private static final int BG_COLOR[] = {R.color.weather_bg_fog, R.color.weather_bg_rain, R.color.weather_bg_sand,
            R.color.weather_bg_shade, R.color.weather_bg_snow, R.color.weather_bg_sun, R.color.weather_bg_unknow};
    /**
     * Row lookup example: code "13" sits in row 4, so the page uses BG_COLOR[4]; a code in no row
     * leaves the background image unchanged.
     */
    private static final int BG_STATUE[][] = {{21}, {4, 5, 6, 7, 8, 9, 10, 11, 12}, {18, 19, 20, 22}, {2},
            {13, 14, 15, 16, 17}, {1, 3}, {999}};
    private ImageView img_weather;
    /**
     * Set when settings returns RESULT_OK so the next buildViewPager selects the last page, then
     * cleared there.
     */
    private boolean isLast;
    private String localCityId;
    /**
     * Comma-led list of extra city ids, e.g. ",7,9" when built by getSelectCitiesIds; getCities
     * takes the raw preference string instead.
     */
    private String addCityIds = "";
    private List<ImageView> mPointImage;
    private CommonTitle mCommonTitle;
    /**
     * URL of the background image most recently shown, passed to the settings screen.
     */
    private String bg_url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        mCommonTitle = new CommonTitle(getContext());
        mCommonTitle.setLeftImageBg(R.drawable.ic_back_white);
        mCommonTitle.setTitleTextColor(R.color.White);
        mCommonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle title, View leftView) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle title, View rightView) {
                // mWeatherModels stays null until the first weather response arrives, so settings
                // cannot open before then.
                if (mWeatherModels != null) {
                    Intent intent = new Intent(mContext, WeatherSettingsActivity.class);
                    // The cast picks the Serializable overload of putExtra.
                    intent.putExtra("WeatherSettingsActivity.BUNDLE_KEY", (ArrayList) mWeatherModels);
                    intent.putExtra("WeatherSettingsActivity.BG_URL", bg_url);
                    // The result of this request is handled in onActivityResult.
                    startActivityForResult(intent, 0);
                } else {
                    showToast("请稍后再试！");
                }
            }

            @Override
            public void onRight2Clicked(CommonTitle title, View rightView2) {

            }
        });
        mCommonTitle.setRightBg(R.drawable.weather_titlebar_right_btn);
        mCommonTitle.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        getVc().setTitleView2(mCommonTitle);
        // Assigned after the title listener is set; the listener reads mContext only when clicked,
        // which happens after onCreate finishes.
        mContext = this;
        cityData = new CityData(this);
        mViewPager = (ViewPager) findViewById(R.id.weather_pager_layout);
        img_weather = (ImageView) findViewById(R.id.img_weather);
        mTopLayout = (LinearLayout) findViewById(R.id.weather_top_point_layout);
        mPagerAdapter = new MyPagerAdapter();
        // First load; shows the progress dialog only when the network is available.
        viewRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getUserAddCities() {
        addCityIds = "";
        // The key is scoped by the configured city id, and the configured weather id is the
        // default when nothing has been stored yet.
        localCityId = PreferenceUtil.getStringDefaultValue(mContext, "WeatherCityId" + AppCenter.INSTANCE.appConfig().getCityId(), AppCenter.INSTANCE.appConfig().getWeatherId());
        getSelectCitiesIds(localCityId);
    }

    private void getCities() {
        addCityIds = "";
        // Unlike the server path, the stored string is passed as is to getCityWeather, which copes
        // with it starting with the local id or not.
        addCityIds = PreferenceUtil.getString(mContext, "weather_city");
        getCityWeather(PreferenceUtil.getStringDefaultValue(mContext, "WeatherCityId" + AppCenter.INSTANCE.appConfig().getCityId(), AppCenter.INSTANCE.appConfig().getWeatherId()), addCityIds);
    }

    public void getAllCity() {
        WeatherHttpService.getCityRestful(this, new CallBack<InitCityModel>() {
            @Override
            public void onSuccess(InitCityModel cityModels) {
                if (null != cityModels && null != cityModels.getList()) {
                    cityData.saveCitys(cityModels.getList());
                    String selectCity = AppCenter.INSTANCE.appConfig().getWeatherCityName();
                    // The character is stripped from the configured name before it is looked up in
                    // the stored city table.
                    selectCity = selectCity.replace("市", "");
                    localCityId = cityData.getCityId(selectCity);
                    // Only a found id overwrites the preference; otherwise the earlier stored or
                    // default id stays, and getUserAddCities and getCities read it back.
                    if (!TextUtils.isEmpty(localCityId)) {
                        PreferenceUtil.putString(mContext, "WeatherCityId" + AppCenter.INSTANCE.appConfig().getCityId(), localCityId);
                    }
                    if (checkLogin()) getUserAddCities();
                    else getCities();
                } else {
                    if (checkLogin()) getUserAddCities();
                    else getCities();
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                // On failure the local id falls back to the stored or default id. The added
                // cities then come from the server when logged in, else from preferences.
                localCityId = PreferenceUtil.getStringDefaultValue(mContext, "WeatherCityId" + AppCenter.INSTANCE.appConfig().getCityId(), AppCenter.INSTANCE.appConfig().getWeatherId());
                if (checkLogin()) getSelectCitiesIds(localCityId);
                else getCities();
            }
        });
    }


    /**
     * Resets addCityIds first because the callback appends to it; an empty server list leaves it
     * empty, so only the local city is loaded.
     */
    public void getSelectCitiesIds(final String city_code) {
        addCityIds = "";
        WeatherHttpService.getSelectCitiesRestful(this, new CallBack<List<CityBigDataModel>>() {
            @Override
            public void onSuccess(List<CityBigDataModel> cityModels) {
                for (CityBigDataModel item : cityModels) {
                    // Each id is prefixed with a comma, so two ids 7 and 9 give ",7,9", the form
                    // getCityWeather expects.
                    addCityIds = addCityIds + "," + item.getCity_code();
                }
                getCityWeather(city_code, addCityIds);
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                // On failure no weather request is made, so the pages keep whatever they showed
                // before.
                showToast("code = " + errorMessage.code + "   msg = " + errorMessage.msg);
                dismissDialog();
            }
        });
    }

    /**
     * Merges the local id and the extra ids into one list with the local city first and not
     * repeated. Example: city_code "7" with ",7,9" takes the contains branch, removes ",7" to
     * leave ",9", and gives "7,9". With ",8,9" it gives "7,8,9". An empty list sends just "7".
     */
    public void getCityWeather(String city_code, String addCityIds) {
        if (!TextUtils.isEmpty(addCityIds)) {
            // A list that already begins with the local id is used unchanged.
            if (addCityIds.startsWith(city_code)) {
                city_code = addCityIds;
            } else if (addCityIds.contains(city_code)) {
                city_code += addCityIds.replace("," + city_code, "");
            } else {
                city_code += addCityIds;
            }
        }
        WeatherHttpService.getWeatherRestful(this, city_code, new CallBack<List<WeatherModel>>() {
            @Override
            public void onSuccess(List<WeatherModel> weatherModels) {
                updateListView(weatherModels);
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                showToast("暂无数据，请退出后重试");
                dismissDialog();
            }
        });
    }

    @Override
    public void viewRefresh() {
        if (NetWorkUtil.isNetworkAvailable(getContext())) {
            // The dialog opened here is closed by updateListView or by the failure callbacks.
            showDialog();
            // The city table must exist before getAllCity can resolve the configured city name to
            // an id.
            if (!cityData.hasCitys()) {
                getAllCity();
            } else {
                if (checkLogin()) getUserAddCities();
                else getCities();
            }
        } else {
            // Offline, no request is made and only the title bar gets the BG_COLOR[3] colour.
            mCommonTitle.setBackgroundColor(getResources().getColor(BG_COLOR[3]));
        }
    }

    @Override
    public void viewLoadMore() {

    }

    /**
     * 数据初始化视图
     */
    public void updateListView(List<WeatherModel> weatherModels) {
        // Stored before building because setBackground reads mWeatherModels for the title and
        // background.
        mWeatherModels = weatherModels;
        buildViewPager(weatherModels);
        dismissDialog();
    }

    /**
     * Reassigned for each page during buildViewPager, so after a build it holds the number row of
     * the last page.
     */
    private LinearLayout layout_3 = null;


    //根据不同的地区，构造不同的天气页面
    private void buildViewPager(List<WeatherModel> weatherModels) {
        // Clearing and notifying drops the adapter count to zero before the pages are rebuilt, so
        // the pager does not keep stale views.
        if (mViewLists == null) mViewLists = new ArrayList<View>();
        else {
            mViewLists.clear();
            mPagerAdapter.notifyDataSetChanged();
        }
        // A fresh dot list each build; the old dots are removed from mTopLayout on the next line.
        mPointImage = new ArrayList<ImageView>();
        mTopLayout.removeAllViews();

        for (WeatherModel item : weatherModels) {
            View view = LayoutInflater.from(this).inflate(R.layout.weather_page_layout, null);
            //设置趋势线图数据
            TrendView mTrendView = (TrendView) view.findViewById(R.id.chatline_view);
            mTrendView.setTreadData(item.getFuture());
            //天气部分内容填充
            FutureWeatherData first = item.getFuture().get(0);
            WeatherHeaderLayout mHeaderLayout = (WeatherHeaderLayout) view.findViewById(R.id.weather_header_layout);
            mHeaderLayout.setTopText(item.getNow().getTemperature());
            mHeaderLayout.setTopStatueText(first.getWeatherstate());
            mHeaderLayout.setUpdateText("更新于 " + item.getNow().getLast_update());
            mHeaderLayout.setLowDegreeText(first.getLow());
            mHeaderLayout.setHighDegreeText(first.getHigh());

            mHeaderLayout.setWeekDayText(item.getNow().getDay());
            mHeaderLayout.setStatueImage(item.getNow().getCode());
            mHeaderLayout.setRainText(item.getNow().getHumidity());
            mHeaderLayout.setWindText(item.getNow().getWind());
            //污染
            TextView polluteDegree = (TextView) view.findViewById(R.id.weather_pollute_degree);
            TextView polluteLevel = (TextView) view.findViewById(R.id.weather_pollute_level);
            TextView pm25 = (TextView) view.findViewById(R.id.weather_pm2_5);
            TextView pm10 = (TextView) view.findViewById(R.id.weather_pm10);
            TextView no2 = (TextView) view.findViewById(R.id.weather_no2);
            TextView so2 = (TextView) view.findViewById(R.id.weather_so2);
            TextView co2_5 = (TextView) view.findViewById(R.id.weather_co2_5);
            TextView o3 = (TextView) view.findViewById(R.id.weather_o3);
            TextView tip = (TextView) view.findViewById(R.id.weather_tip);
            int degree;
            String pquality = item.getAir().getQuality();
            int aqiNumber = 0;
            // If parsing fails, aqiNumber stays 0, so the arrow below sits at the start of the
            // scale and no "500+" label is shown.
            try {
                aqiNumber = Integer.parseInt(item.getAir().getAqi());
                // Colour bands by AQI: above 400, above 300, above 200, above 100, else the lowest
                // band; e.g. 150 falls in the above-100 band and gets 0xFF97D02A for both the
                // number and the level text.
                if (aqiNumber > 400) {
                    degree = 0xFFFF0000;
                } else if (aqiNumber > 300) {
                    degree = 0xFFF2882B;
                } else if (aqiNumber > 200) {
                    degree = 0xFFF9EA45;
                } else if (aqiNumber > 100) {
                    degree = 0xFF97D02A;
                } else {
                    degree = 0xFF3EB82D;
                }
                polluteDegree.setText(item.getAir().getAqi());
                polluteDegree.setTextColor(degree);
                polluteLevel.setText(pquality);
                polluteLevel.setTextColor(degree);
                pm25.setText(item.getAir().getPm25());
                pm10.setText(item.getAir().getPm10());
                no2.setText(item.getAir().getNo2());
                so2.setText(item.getAir().getSo2());
                co2_5.setText(item.getAir().getCo());
                o3.setText(item.getAir().getO3());
                tip.setText(item.getAir().getSuggestion());
                mHeaderLayout.setPolluteDegreeText(item.getAir().getAqi());
                mHeaderLayout.setPolluteLevelText(pquality);
            } catch (Exception e) {
                // a non-numeric AQI leaves the air section unfilled
            }
            //污染指数文字和箭头
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.weather_index_image);
            layout_3 = (LinearLayout) view.findViewById(R.id.weather_index_number);
            // Scale width is the screen width minus 50dp, and each of the six labels gets a fifth
            // of that minus 5dp. Example: 1080px at density 3 gives 1080 − 150 = 930, then 930 / 5
            // − 15 = 171px per label.
            int screenWidth = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(mContext, 50);
            int itemWidth = screenWidth / 5 - DensityUtil.dip2px(mContext, 5);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < INDEX.length; i++) {
                TextView mText = new TextView(mContext);
                mText.setTextColor(mContext.getResources().getColor(android.R.color.white));
                if (i == INDEX.length - 1 && aqiNumber > 500) {
                    mText.setText("500+");
                } else {
                    mText.setText(INDEX[i]);
                }
                layout_3.addView(mText, params3);
            }
            ImageView mImageView = new ImageView(mContext);
            mImageView.setImageResource(R.drawable.weather_index_arrow);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // The arrow is pushed right by left padding proportional to AQI over 0–500: AQI 150 on
            // a 930px scale gives 930 / 500 × 150 = 279px. Above 500 it is pinned to the full
            // width.
            if (aqiNumber > 500) {
                mImageView.setPadding(screenWidth, 0, 0, 0);
            } else {
                mImageView.setPadding((int) ((screenWidth / 500.0) * aqiNumber), 0, 0, 0);
            }
            layout.addView(mImageView, params2);

            mViewLists.add(view);

            // Runs once per page inside the loop, so the adapter is reattached with the count so
            // far; clearing the listeners first keeps them from stacking.
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.clearOnPageChangeListeners();
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    mIndex = position;
                    setBackground(position);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
            // Called on every iteration, so after the loop the title and background belong to the
            // first city; dots added later are set by the block after the loop.
            setBackground(0);
            //创建指示点
            ImageView mImageView2 = new ImageView(this);
            LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pointParams.gravity = Gravity.CENTER;
            // Margins are in raw pixels, not dp.
            pointParams.setMargins(15, 0, 15, 0);
            mImageView2.setBackgroundResource(R.drawable.weather_point2);
            mTopLayout.addView(mImageView2, pointParams);
            mPointImage.add(mImageView2);

        }

        // After settings returns RESULT_OK the last page is highlighted and selected; otherwise
        // the first dot is highlighted.
        if (isLast) {
            mPointImage.get(mPointImage.size() - 1).setBackgroundResource(R.drawable.weather_point1);
            mViewPager.setCurrentItem(mPointImage.size() - 1);
            isLast = false;
        } else {
            mPointImage.get(0).setBackgroundResource(R.drawable.weather_point1);
        }

    }

    //设置背景颜色
    private void setBackground(int position) {
        //标题
        if (mWeatherModels != null && mWeatherModels.size() > position) {
            mCommonTitle.setTitleText(mWeatherModels.get(position).getNow().getCityname());

            // Exactly one dot, the one at position, gets the selected drawable.
            for (int i = 0; i < mPointImage.size(); i++) {
                if (i == position) {
                    mPointImage.get(i).setBackgroundResource(R.drawable.weather_point1);
                } else {
                    mPointImage.get(i).setBackgroundResource(R.drawable.weather_point2);
                }
            }
            /**设置背景色*/
            mCommonTitle.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            // Scans the rows in order and stops at the first one holding the current code, so a
            // code listed twice would use the earlier row.
            for (int i = 0; i < BG_STATUE.length; i++) {
                for (int j = 0; j < BG_STATUE[i].length; j++) {
                    if (mWeatherModels.get(position).getNow().getCode().equals("" + BG_STATUE[i][j])) {
                        // Image backgrounds are the default; the remote image loads with a local
                        // placeholder and its URL is remembered for settings, while the other
                        // setting uses the row's solid colour.
                        if (PreferenceUtil.getBoolean(mContext, "isPicBG", true)) {
                            ImageUtil.getInstance().displayImage(getContext(), img_weather, mWeatherModels.get(position).getBgimage(), R.drawable.weather_bg_unknow);
                            bg_url = mWeatherModels.get(position).getBgimage();
                        } else {
                            img_weather.setImageResource(BG_COLOR[i]);
                        }
                        return;
                    }
                }
            }
            int code = Integer.parseInt(mWeatherModels.get(position).getNow().getCode());
        }
    }

    /**
     * Serves the views prebuilt in mViewLists instead of creating pages on demand.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViewLists.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity works because instantiateItem returns the page view itself as the key.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The list may have been cleared by a rebuild before the pager destroys old pages, so
            // out-of-range positions are skipped.
            if (position < mViewLists.size()) {
                container.removeView(mViewLists.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewLists.get(position));
            return mViewLists.get(position);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without RESULT_OK nothing reloads and only the current page's title, dots and background
        // are reapplied; with it, the city list is fetched again and the last page is shown.
        if (resultCode != RESULT_OK) {
            setBackground(mIndex);
        } else {
            isLast = true;
            if (checkLogin()) getUserAddCities();
            else getCities();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the entry time under this activity's TAG and the dispatch URI that onPause
        // reports.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(this.TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://42400?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the exit time so the stay time read below covers this visit.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(this.TAG);
        NativeStatVisitLogBean bean = new NativeStatVisitLogBean(unique_id + "", "42400",
                NativeStatVisitLogRefControl.INSTANCE.get_in_time(this.TAG) + "",
                NativeStatVisitLogRefControl.INSTANCE.get_out_time(this.TAG) + "",
                NativeStatVisitLogRefControl.INSTANCE.get_stay_time(this.TAG) + "",
                NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch() + "",
                "", NativeStatVisitLogRefControl.INSTANCE.get_dispatch() + "", "0",
                "天气", "", "", "", "", "");
        String json = JSONUtils.toJson(bean);
        // The visit-log bean goes out as URL-encoded JSON in the detail parameter of a native
        // dispatch URI.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(json));
        // Removes the dispatch value set in onResume.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }
}
