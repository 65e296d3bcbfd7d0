/*
 * Shows a tabbed channel page for the parent category `pid`. It fetches the category list, adding
 * the stored city id when there is one, and splits it into recommended, subscribed and extra
 * channels. That split is merged with any ordering the user saved in preferences, and each visible
 * channel gets one pager page and one tab. The shared lists channelList (shown tabs, in order) and
 * orderchannelList (hidden channels) feed initCategoryBeanList, initViewPager and initTabLayout,
 * which run in that order on every full rebuild. Broadcasts, the area and channel editors, and a
 * location prompt trigger rebuilds, and page and visit events go to Dispatcher.
 */
package com.synero.module.information.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.ClickUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LocationUtil;
import com.synero.module.framework.utils.PermissionCheckUtil;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.StatisticsUtils;
import com.synero.module.framework.web.WebFragment;
import com.synero.module.framework.web.X5WebBridge;
import com.synero.module.information.R;
import com.synero.module.information.activity.IFChangeAreaActivity;
import com.synero.module.information.activity.IFChangeCategoryActivity;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.CategoryBean;
import com.synero.module.information.model.CategoryListBean;
import com.synero.module.information.util.IFBroadcastTagUtil;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.library.widget.IosAlertDialog;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class IFMainFragment extends BaseFragment {
    /**
     * Replaced in onCreate by the "pid" argument, falling back to ConfigDataUtil.getCategoryPid().
     * It is also appended to every preference key used here, so each parent category keeps its own
     * saved order and saved area.
     */
    private String pid = "1"; //父栏目id
    /**
     * initTabLayout selects the remembered tab only while this is false; both list rebuild methods
     * reset it to false before tabs are rebuilt.
     */
    private boolean ischangeto = false; //选中
    /**
     * When true, homeCategoryBean is put at index 0 of channelList on every rebuild, and the tab
     * strip stays visible even when the server returns a single channel.
     */
    private boolean needHome = true;  //是否需要头部
    /**
     * The field defaults differ from onCreate, which reads needBack and needTitle with default
     * false. newInstance() passes an empty Bundle, so both end up false there.
     */
    private boolean needBack = true; //是否需要返回按钮
    private boolean needTitle = true; //是否需要标题
    private String titleString = ""; //标题
    /**
     * Request codes matched in onActivityResult for the area picker and the channel editor.
     */
    public static int CHANGE_AREA_CODE = 1001;//切换地区
    public static int CHANGE_CHANNEL_CODE = 1002;//切换栏目
    /**
     * Index in channelList of the last channel with is_district "1". The saved area replaces the
     * tab at this index, and it is selected after an area change.
     */
    private int areaposion = 0; //区域位置
    /**
     * Tab index that initTabLayout selects. onPageSelected keeps it in step with the pager, so a
     * rebuild with no matching channel id returns to the same index.
     */
    private int select = 0;
    /**
     * One shared instance, re-added at the head of channelList on each rebuild when needHome is
     * true.
     */
    private CategoryBean homeCategoryBean = new CategoryBean("-1", "热点", "1", "99", "0");
    /**
     * Index-aligned with channelList, one page per channel. The adapter keeps this same list, so
     * clearing it in initViewPager also empties the old adapter's pages.
     */
    private List<BaseFragment> fragmentsList = new ArrayList<>();
    /**
     * Visible channels in tab order; the tab titles and statistics read from it by index.
     */
    private ArrayList<CategoryBean> channelList = new ArrayList<>(); //用户订阅栏目
    /**
     * Hidden channels, handed to the channel editor next to channelList.
     */
    private ArrayList<CategoryBean> orderchannelList = new ArrayList<>(); //未订阅栏目
    /**
     * The l-lists hold groups read back from preferences; they are refilled only when the user has
     * sorted channels.
     */
    private ArrayList<CategoryBean> lRecommendcList = new ArrayList<>(); //推荐栏目
    private ArrayList<CategoryBean> lSubscribecList = new ArrayList<>();
    private ArrayList<CategoryBean> lAppendcList = new ArrayList<>();
    /**
     * The n-lists hold the latest server response split into recommended, subscribed and extra
     * groups by handleData.
     */
    private ArrayList<CategoryBean> nRecommendcList = new ArrayList<>(); //推荐栏目
    private ArrayList<CategoryBean> nSubscribecList = new ArrayList<>();
    private ArrayList<CategoryBean> nAppendcList = new ArrayList<>();
    /**
     * Children of every district channel in the response, concatenated. It is passed to the area
     * picker and used to check the saved area before it is applied.
     */
    private ArrayList<CategoryBean> districtDragList = new ArrayList<>(); //区域栏目列表
    private TabLayout tabLayout;
    private ImageView ivMoreChannel;
    private ViewPager vPager;
    private LinearLayout topLayout;
    /**
     * Read from the "cityId" preference and replaced by the refresh broadcast; while empty, the
     * request omits the city arguments.
     */
    private String cityClientId = "";
    /**
     * Channel id from the "channel" argument; initCategoryBeanList moves select to the tab with
     * this id.
     */
    private String selectCategoryBeanId;
    private RelativeLayout rlError;
    private CommonTitle commonTitle;
    private BaseWiseActivity mActivity;
    /**
     * A single final instance, so initViewPager can remove it before adding it and never register
     * it twice.
     */
    private final MyOnPageChangeListener pageChangeListener = new IFMainFragment.MyOnPageChangeListener();
    /**
     * Rebuilt on each initTabLayout call; the previous instance is removed first so tabs are not
     * styled by stale listeners.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener;


    /**
     * The empty Bundle makes onCreate take its argument defaults: pid from ConfigDataUtil,
     * needHome true, needBack and needTitle false.
     */
    public static IFMainFragment newInstance() {
        IFMainFragment fragment = new IFMainFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    //栏目ID
    public static IFMainFragment newInstance(String pid) {
        IFMainFragment fragment = new IFMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pid", pid);
        fragment.setArguments(bundle);
        return fragment;
    }

    //栏目ID  是否需要头部
    public static IFMainFragment newInstance(String pid, boolean needHome, boolean needTitle, boolean needBack, String title, String channel) {
        // channel is the id of the tab to open first; title is shown in the title bar only when
        // needTitle is true.
        IFMainFragment fragment = new IFMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pid", pid);
        bundle.putBoolean("needHome", needHome);
        bundle.putBoolean("needTitle", needTitle);
        bundle.putBoolean("needBack", needBack);
        bundle.putString("title", title);
        bundle.putString("channel", channel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        setContentView(R.layout.if_main_fragment);
        if (getArguments() != null) {
            pid = getArguments().getString("pid", ConfigDataUtil.getCategoryPid());
            selectCategoryBeanId = getArguments().getString("channel");
            needHome = getArguments().getBoolean("needHome", true);
            needBack = getArguments().getBoolean("needBack", false);
            needTitle = getArguments().getBoolean("needTitle", false);
            titleString = getArguments().getString("title","");
        }
        cityClientId = PreferenceUtil.getString(getContext(), "cityId");
        initTitleView();
        initView();
        viewRefresh();
    }


    /**
     * The title bar is always built, so later setTitleText calls never hit null. It is attached
     * only when needTitle is true, and its left icon is hidden unless needBack is also true.
     */
    private void initTitleView() {
        commonTitle = new CommonTitle(getContext());
      commonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle titleLayout, View view) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle titleLayout, View view) {
            }

            @Override
            public void onRight2Clicked(CommonTitle titleLayout, View view) {
            }
        });
        // Starting text; a non-empty server title or the single channel's title may replace it
        // later.
        commonTitle.setTitleText(titleString);

        if (needTitle) {
            setTitleView(commonTitle);
            if(needBack){
                commonTitle.getLeftImage().setVisibility(View.VISIBLE);
            }else {
                commonTitle.getLeftImage().setVisibility(View.GONE);
            }
        }

    }

    /**
     * Finds the views of the content view set in onCreate and wires the more-channel and retry
     * buttons.
     */
    private void initView() {
        topLayout = getContentView().findViewById(R.id.top_layout);
        tabLayout = getContentView().findViewById(R.id.tabLayout);
        if (Constant.show_Image_Gray) {
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FF989898"));//修改底部横线颜色
            tabLayout.setTabTextColors(Color.parseColor("#FF989898"), Color.parseColor("#FF989898"));//第一个是未选中的颜色，第二个是选中的颜色
        }
        ivMoreChannel = getContentView().findViewById(R.id.iv_more_channel);
        ImageUtil.getInstance().setGrayImageView(ivMoreChannel);
        vPager = getContentView().findViewById(R.id.vPager);
        // The editor gets copies of both lists through the intent. Its result is read back in
        // onActivityResult from the preference keys, not from the intent.
        ivMoreChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), IFChangeCategoryActivity.class);
                intent.putExtra("channelList", channelList);
                intent.putExtra("orderchannelList", orderchannelList);
                intent.putExtra("pid", pid);
                startActivityForResult(intent, CHANGE_CHANNEL_CODE);
            }
        });
        rlError = getContentView().findViewById(R.id.rlError);
        // Debounced for 3000 ms, so repeated taps start at most one refetch in that window.
        ClickUtils.applySingleDebouncing(getContentView().findViewById(R.id.reConnectButton), 3000L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewRefresh();
            }
        });
    }


    /**
     * Called only when the response holds exactly one channel. Without needHome, the tab strip is
     * hidden and the channel title fills the bar title, but only if the bar title is still empty.
     */
    private void setOneViewPager(String title) {
        if (needHome) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
            if(TextUtils.isEmpty(commonTitle.getTitleView().getText().toString())){
                commonTitle.setTitleText(title);
            }
        }
    }

    //获取栏目数据
    public void getCategoryBeanList() {
        // With a city id, the three-argument overload is used and the id is sent twice; otherwise
        // only pid is sent.
        Observable<DataResult<CategoryListBean>> observable= null;
        if(TextUtils.isEmpty(cityClientId)){
            observable =  HttpFactory.INSTANCE.getService(InformationApi.class).getCategoryData("" + pid);
        }else {
            observable =  HttpFactory.INSTANCE.getService(InformationApi.class).getCategoryData("" + pid,"" + cityClientId,"" + cityClientId);
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CategoryListBean>(getActivity()) {

                    @Override
                    protected void onHandleSuccess(CategoryListBean categoryListBean) {
                        if(!TextUtils.isEmpty(categoryListBean.getTitle())){
                            commonTitle.setTitleText(categoryListBean.getTitle());
                        }
                        handleData(categoryListBean.getItems());
                        lbsChangeAreaChannel();
                        initCategoryBeanList();
                        initViewPager();
                        initTabLayout();
                        rlError.setVisibility(View.GONE);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        channelList.clear();
                        if (needHome) {
                            channelList.add(homeCategoryBean);//热点
                        }
                        lbsChangeAreaChannel();
                        getLocalCategoryBeanList();   //本地栏目数据
                        if (channelList == null || channelList.isEmpty()) {
                            return;
                        }
                        initCategoryBeanList();
                        initViewPager();
                        initTabLayout();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        rlError.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });

    }

    //处理栏目数据
    private void handleData(List<CategoryBean> dataList) {
        if (vPager != null) {
            // Pages of the previous adapter are detached before the lists that back them are
            // cleared.
            vPager.removeAllViews();
            vPager.removeAllViewsInLayout();
        }
        channelList.clear();
        if (needHome) {
            channelList.add(homeCategoryBean);
        }
        orderchannelList.clear();
        districtDragList.clear();
        //初始化推荐订阅附加数据
        nRecommendcList.clear();
        nSubscribecList.clear();
        nAppendcList.clear();
        //初始化本地推荐订阅附加数据
        lRecommendcList.clear();
        lSubscribecList.clear();
        lAppendcList.clear();

        if (dataList != null) {
            if (dataList.size() == 1) {
                setOneViewPager(dataList.get(0).getTitle());//显示标题
                dataList.get(0).is_subscribe = "1";//默认显示
            }
            for (int i = 0; i < dataList.size(); i++) {
                if ("1".equals(dataList.get(i).tj)) { //推荐
                    nRecommendcList.add(dataList.get(i));
                } else if ("1".equals(dataList.get(i).is_subscribe)) {//固定
                    nSubscribecList.add(dataList.get(i));
                } else {   //附加
                    nAppendcList.add(dataList.get(i));
                }
                if ("1".equals(dataList.get(i).is_district)) {     //区县
                    districtDragList.addAll(dataList.get(i).district_child);
                    Log.e("区市（区县） 列表size: ", districtDragList.size()+"");
                }
            }
        }

        // Until the user has sorted channels, the server order is cached as is. Recommended then
        // subscribed become tabs and extra channels stay hidden.
        if (!PreferenceUtil.getBoolean(getContext(), "user_to_sort" + pid, false)) {  //非用户自定义
            PreferenceUtil.putString(getContext(), "Recommend_CategoryBean" + pid, JSONUtils.toJson(nRecommendcList));
            PreferenceUtil.putString(getContext(), "Subscribe_CategoryBean" + pid, JSONUtils.toJson(nSubscribecList));
            PreferenceUtil.putString(getContext(), "Append_CategoryBean" + pid, JSONUtils.toJson(nAppendcList));
            channelList.addAll(nRecommendcList);
            channelList.addAll(nSubscribecList);
            orderchannelList.addAll(nAppendcList);
        } else {
            // Otherwise the saved groups are merged with the server groups. Matches are found with
            // CategoryBean.equals, and network objects are kept so server fields stay current.
            // Each group's tj is rewritten to mark its placement before saving.
            String Recommend_data = PreferenceUtil.getString(getContext(), "Recommend_CategoryBean" + pid);
            String Subscribe_data = PreferenceUtil.getString(getContext(), "Subscribe_CategoryBean" + pid);
            String Append_data = PreferenceUtil.getString(getContext(), "Append_CategoryBean" + pid);
            ArrayList<CategoryBean> tRecommendcList = new ArrayList<>();
            ArrayList<CategoryBean> tSubscribecList = new ArrayList<>();
            ArrayList<CategoryBean> tAppendcList = new ArrayList<>();
            if (!TextUtils.isEmpty(Recommend_data)) {
                lRecommendcList = JSONUtils.fromJson(Recommend_data, new TypeToken<ArrayList<CategoryBean>>() {
                }.getType());
            }
            if (!TextUtils.isEmpty(Subscribe_data)) {
                lSubscribecList = JSONUtils.fromJson(Subscribe_data, new TypeToken<ArrayList<CategoryBean>>() {
                }.getType());
            }
            if (!TextUtils.isEmpty(Append_data)) {
                lAppendcList = JSONUtils.fromJson(Append_data, new TypeToken<ArrayList<CategoryBean>>() {
                }.getType());
            }

            // All saved channels in one list, used to spot channels the server added since the
            // last save.
            ArrayList<CategoryBean> ncList0 = new ArrayList<>();
            ncList0.addAll(lRecommendcList);
            ncList0.addAll(lSubscribecList);
            ncList0.addAll(lAppendcList);

            //包含相同的数据
            ArrayList<CategoryBean> ncTRecommendList = new ArrayList<>();
            ArrayList<CategoryBean> ncTSubscibeList = new ArrayList<>();
            ArrayList<CategoryBean> ncTAppendList = new ArrayList<>();

            // Saved recommended channels that still exist on the server, in any group. They are
            // collected here and placed again after tRecommendcList is built.
            for (int i1 = 0; i1 < lRecommendcList.size(); i1++) {
                CategoryBean channel = lRecommendcList.get(i1);
                //与本地推荐相同 的栏目
                for (int j = 0; j < nRecommendcList.size(); j++) {
                    CategoryBean ischannel = nRecommendcList.get(j);
                    if (channel.equals(ischannel)) {
                        ischannel.tj = "1";
                        ncTRecommendList.add(ischannel);
                    }
                }
                //与本地固定的相同
                for (int j = 0; j < nSubscribecList.size(); j++) {
                    CategoryBean ischannel = nSubscribecList.get(j);
                    if (channel.equals(ischannel)) {
                        ischannel.tj = "1";
                        ncTRecommendList.add(ischannel);
                    }
                }
                for (int j = 0; j < nAppendcList.size(); j++) {
                    CategoryBean ischannel = nAppendcList.get(j);
                    if (channel.equals(ischannel)) {
                        ischannel.tj = "1";
                        ncTRecommendList.add(ischannel);
                    }
                }
            }

            // Saved subscribed channels keep their subscribed place if the server still lists them
            // as subscribed or extra.
            for (int i1 = 0; i1 < lSubscribecList.size(); i1++) {
                CategoryBean channel = lSubscribecList.get(i1);
                //与本地固定的相同
                for (int j = 0; j < nSubscribecList.size(); j++) {
                    CategoryBean ischannel = nSubscribecList.get(j);
                    if (channel.equals(ischannel)) {
                        ischannel.tj = "0";
                        ncTSubscibeList.add(ischannel);
                    }
                }
                for (int j = 0; j < nAppendcList.size(); j++) {
                    CategoryBean ischannel = nAppendcList.get(j);
                    if (channel.equals(ischannel)) {
                        ischannel.tj = "0";
                        ncTSubscibeList.add(ischannel);
                    }
                }
            }
            // Server subscribed channels the user has never seen go to the front, each one
            // inserted at index 0. New A then B therefore end up as B, A.
            for (int i1 = 0; i1 < nSubscribecList.size(); i1++) {   //网络固定
                CategoryBean channel = nSubscribecList.get(i1);
                if (!getCategoryBeanFrom(ncList0, channel)) {
                    ncTSubscibeList.add(0, channel);
                }
            }

            // Channels the user hid stay hidden, even if the server now marks them subscribed.
            for (int i1 = 0; i1 < lAppendcList.size(); i1++) {
                CategoryBean channel = lAppendcList.get(i1);
                //与网络固定相同的栏目
                for (int j = 0; j < nSubscribecList.size(); j++) {
                    CategoryBean ischannel = nSubscribecList.get(j);
                    if (channel.equals(ischannel)) {
                        ischannel.tj = "0";
                        ncTAppendList.add(ischannel);
                    }
                }
                //与网络附加相同的栏目
                for (int j = 0; j < nAppendcList.size(); j++) {
                    CategoryBean ischannel = nAppendcList.get(j);
                    if (channel.equals(ischannel)) {
                        ischannel.tj = "0";
                        ncTAppendList.add(ischannel);
                    }
                }
            }
            // Server extra channels never seen before are appended hidden, after the kept ones.
            for (int i1 = 0; i1 < nAppendcList.size(); i1++) {  //网络附加
                CategoryBean channel = nAppendcList.get(i1);
                if (!getCategoryBeanFrom(ncList0, channel)) {
                    ncTAppendList.add(channel);
                }
            }

            // Recommended tabs always follow the current server list. Previously recommended
            // channels that the server demoted keep their new server group and are appended at its
            // end.
            tRecommendcList.addAll(nRecommendcList);
            for (int i1 = 0; i1 < ncTRecommendList.size(); i1++) {
                CategoryBean channel = ncTRecommendList.get(i1);
                //与本地固定的相同
                for (int j = 0; j < nSubscribecList.size(); j++) {
                    CategoryBean ischannel = nSubscribecList.get(j);
                    if (channel.equals(ischannel)) {
                        ischannel.tj = "0";
                        ncTSubscibeList.add(ischannel);
                    }
                }
                for (int j = 0; j < nAppendcList.size(); j++) {
                    CategoryBean ischannel = nAppendcList.get(j);
                    if (channel.equals(ischannel)) {
                        ischannel.tj = "0";
                        ncTAppendList.add(ischannel);
                    }
                }
            }

            // Example: saved Rec[X] Sub[A,B] App[C] with server Rec[Y] Sub[A,D] App[B,C,E] gives
            // tabs Y,D,A,B and hidden C,E. X is gone because the server dropped it.
            tSubscribecList.addAll(ncTSubscibeList);
            tAppendcList.addAll(ncTAppendList);
            PreferenceUtil.putString(getContext(), "Recommend_CategoryBean" + pid, JSONUtils.toJson(tRecommendcList));
            PreferenceUtil.putString(getContext(), "Subscribe_CategoryBean" + pid, JSONUtils.toJson(tSubscribecList));
            PreferenceUtil.putString(getContext(), "Append_CategoryBean" + pid, JSONUtils.toJson(tAppendcList));
            channelList.addAll(tRecommendcList);
            channelList.addAll(tSubscribecList);
            orderchannelList.addAll(tAppendcList);
        }
    }

    /**
     * Fixes areaposion and select for the current channelList. Call it after channelList is filled
     * and before initViewPager, so pages are built with the saved area channel in place.
     */
    private void initCategoryBeanList() {
        ischangeto = false;
        boolean hasDistrict = false;
        // The loop runs to the end, so with several district channels areaposion keeps the last
        // one.
        for (int i = 0; i < channelList.size(); i++) {
            if (channelList.get(i).is_district.equals("1")) {
                areaposion = i;
                hasDistrict = true;
            }
        }
        // A saved area list and index under "areaJson"/"areapos" plus pid replace the district tab
        // at areaposion. This happens only if a district tab exists and districtDragList contains
        // the saved entry by CategoryBean.equals.
        String areajsonData = PreferenceUtil.getString(getContext(), "areaJson" + pid);
        int areaPosition = PreferenceUtil.getInt(getContext(), "areapos" + pid);
        Gson areaGson = new GsonBuilder().create();
        if (hasDistrict && !TextUtils.isEmpty(areajsonData)) {
            ArrayList<CategoryBean> areaList = areaGson.fromJson(areajsonData, new TypeToken<ArrayList<CategoryBean>>() {
            }.getType());
            if (districtDragList.contains(areaList.get(areaPosition))) {
                channelList.set(areaposion, areaList.get(areaPosition));
            }
        }
        // The first channel with the wanted id sets select and ends the method. Without an id or a
        // match, select keeps its previous value.
        if (!TextUtils.isEmpty(selectCategoryBeanId)) {
            for (int i = 0; i < channelList.size(); i++) {
                String channel_id = channelList.get(i).id;
                if (selectCategoryBeanId.equals(channel_id)) {
                    select = i;
                    return;
                }
                if (channelList.get(i).is_district.equals("1")) {
                    areaposion = i;
                }
            }
        }
    }

    //查询list中是否有该channel数据
    private boolean getCategoryBeanFrom(ArrayList<CategoryBean> list, CategoryBean item) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (item.equals(list.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    //获取本地栏目数据
    private void getLocalCategoryBeanList() {
        String Recommend_data = PreferenceUtil.getString(getContext(), "Recommend_CategoryBean" + pid);
        String Subscribe_data = PreferenceUtil.getString(getContext(), "Subscribe_CategoryBean" + pid);
        String Append_data = PreferenceUtil.getString(getContext(), "Append_CategoryBean" + pid);
        if (!TextUtils.isEmpty(Recommend_data)) {
            ArrayList<CategoryBean> tChannelList_s = JSONUtils.fromJson(Recommend_data, new TypeToken<ArrayList<CategoryBean>>() {
            }.getType());
            channelList.addAll(tChannelList_s);
        }
        if (!TextUtils.isEmpty(Subscribe_data)) {
            ArrayList<CategoryBean> tChannelList_s = JSONUtils.fromJson(Subscribe_data, new TypeToken<ArrayList<CategoryBean>>() {
            }.getType());
            channelList.addAll(tChannelList_s);
        }
        orderchannelList.clear();
        if (!TextUtils.isEmpty(Append_data)) {
            ArrayList<CategoryBean> tChannelList_o = JSONUtils.fromJson(Append_data, new TypeToken<ArrayList<CategoryBean>>() {
            }.getType());
            orderchannelList.addAll(tChannelList_o);
        }
    }

    //栏目ID
    public void changeCategoryBean(String channel) {
        ischangeto = false;
        boolean hasDistrict = false;
        for (int i = 0; i < channelList.size(); i++) {
            if (channelList.get(i).is_district.equals("1")) {
                areaposion = i;
                hasDistrict = true;
            }
        }
        String areajsonData = PreferenceUtil.getString(getContext(), "areaJson" + pid);
        int areaPosition = PreferenceUtil.getInt(getContext(), "areapos" + pid);
        Gson areaGson = new GsonBuilder().create();
        if (hasDistrict && !TextUtils.isEmpty(areajsonData)) {
            ArrayList<CategoryBean> areaList = areaGson.fromJson(areajsonData, new TypeToken<ArrayList<CategoryBean>>() {
            }.getType());
            if (districtDragList.contains(areaList.get(areaPosition))) {
                channelList.set(areaposion, areaList.get(areaPosition));
            }
        }
        if (channel != null) {
            for (int i = 0; i < channelList.size(); i++) {
                String channel_id = channelList.get(i).id;
                if (channel.equals(channel_id)) {
                    select = i;
                    break;
                }
                if (channelList.get(i).is_district.equals("1")) {
                    areaposion = i;
                }
            }
        }
        initTabLayout();
    }

    //初始化viewpager
    private void initViewPager() {
        // Each channel yields one page by open_type: "0" native list, "1" web page at third_url,
        // "99" news flow. Other types get a blank page, so pages stay in step with the tabs.
        fragmentsList.clear();
        for (int i = 0; i < channelList.size(); i++) {
            CategoryBean channelBean = channelList.get(i);
            if ("0".equals(channelBean.open_type)) {   //原生栏目
                IFRecycleViewFragment informationListFragment = IFRecycleViewFragment.newInstance(channelBean);
                fragmentsList.add(informationListFragment);
            } else if ("1".equals(channelBean.open_type)) {
                WebFragment webWiseFragment = WebFragment.newInstance(channelBean.third_url);
                fragmentsList.add(webWiseFragment);
            } else if ("99".equals(channelBean.open_type)) {   //二维信息流
                IFNewsFlowFragment ifNewsFlowFragment = IFNewsFlowFragment.newInstance();
                fragmentsList.add(ifNewsFlowFragment);
            } else {
                fragmentsList.add(new BaseFragment());
            }
        }
        // A new adapter on each rebuild; its page count is fixed to channelList's size at this
        // moment.
        TabFragmentPagerAdapter mTabFragmentPagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragmentsList);
        vPager.setAdapter(mTabFragmentPagerAdapter);
        // Jumps to page 0 without animation; initTabLayout then selects the remembered tab.
        vPager.setCurrentItem(0, false);
        vPager.removeOnPageChangeListener(pageChangeListener);
        vPager.addOnPageChangeListener(pageChangeListener);
    }


    /**
     * setupWithViewPager recreates the tabs from the adapter's page titles, so it must run after
     * initViewPager. The old listener is removed first so only one styles the tabs.
     */
    private void initTabLayout() {
        tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        tabLayout.setupWithViewPager(vPager);
        try {
            tabSelectedListener = new TabLayout.OnTabSelectedListener() {
                // Selected and reselected tabs use 17dip text in fonts1.ttf. Unselected tabs that
                // already have a custom view use 15dip in fontsall.ttf. A failed font load is
                // printed and the default typeface stays.
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab != null && tab.getText() != null){
                        if (tab.getCustomView()==null) {
                            // Only the tab_text TextView from the inflated layout becomes the
                            // custom view.
                            View v = getActivity().getLayoutInflater().inflate(R.layout.tab_item_new, null);
                            TextView tv = v.findViewById(R.id.tab_text);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                            tv.setGravity(Gravity.CENTER_VERTICAL);
                            tv.setText(tab.getText());
                            try {
                                tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts1.ttf"),Typeface.NORMAL);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            tv.setTextColor(getResources().getColor(R.color.Black));
                            tab.setCustomView(tv);
                        }else {
                            // The custom view is that TextView itself, and View.findViewById
                            // returns the view when its own id matches.
                            TextView tv = tab.getCustomView().findViewById(R.id.tab_text);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                            tv.setGravity(Gravity.CENTER_VERTICAL);
                            tv.setText(tab.getText());
                            try {
                                tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts1.ttf"),Typeface.NORMAL);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            tv.setTextColor(getResources().getColor(R.color.Black));
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    if (tab != null && tab.getText() != null){
                        if (tab.getCustomView() == null ) {
                            // A tab with no custom view is still styled at 17dip here, so only
                            // later unselections use 15dip.
                            View v = getActivity().getLayoutInflater().inflate(R.layout.tab_item_new, null);
                            TextView tv = v.findViewById(R.id.tab_text);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                            tv.setGravity(Gravity.CENTER_VERTICAL);
                            tv.setText(tab.getText());
                            try {
                                tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fontsall.ttf"),Typeface.NORMAL);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            tv.setTextColor(getResources().getColor(R.color.Black));
                            tab.setCustomView(tv);
                        }else {
                            TextView tv = tab.getCustomView().findViewById(R.id.tab_text);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                            tv.setGravity(Gravity.CENTER_VERTICAL);
                            tv.setText(tab.getText());
                            try {
                                tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fontsall.ttf"),Typeface.NORMAL);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            tv.setTextColor(getResources().getColor(R.color.Black));
                        }
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    if (tab != null && tab.getText() != null){
                        if (tab.getCustomView()==null) {
                            View v = getActivity().getLayoutInflater().inflate(R.layout.tab_item_new, null);
                            TextView tv = v.findViewById(R.id.tab_text);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                            tv.setGravity(Gravity.CENTER_VERTICAL);
                            tv.setText(tab.getText());
                            try {
                                tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts1.ttf"),Typeface.NORMAL);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            tv.setTextColor(getResources().getColor(R.color.Black));
                            tab.setCustomView(tv);
                        }else {
                            TextView tv = tab.getCustomView().findViewById(R.id.tab_text);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                            tv.setGravity(Gravity.CENTER_VERTICAL);
                            tv.setText(tab.getText());
                            try {
                                tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts1.ttf"),Typeface.NORMAL);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            tv.setTextColor(getResources().getColor(R.color.Black));
                        }
                    }
                }
            };
            tabLayout.addOnTabSelectedListener(tabSelectedListener);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Logs the click and selects tab select. If select is out of range for the new list, for
        // example 5 after a refresh leaves 3 channels, channelList.get throws and tab 0 is chosen
        // instead.
        if (!ischangeto && tabLayout.getTabCount() > 0) {
            try {
                StatisticsUtils.logClickEvent("news","0",channelList.get(select).id,channelList.get(select).title,select,"");
                tabLayout.getTabAt(select).select();
            } catch (Exception e) {
                tabLayout.getTabAt(0).select();
            }
        }
    }

    // 切换区域
    public void showareapop() {
        // The chosen area comes back through the areaJson and areapos preference keys read by
        // initCategoryBeanList. onActivityResult only checks "ischange".
        Intent i = new Intent(getContext(), IFChangeAreaActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ChangeAreaList", districtDragList);
        i.putExtras(bundle);
        i.putExtra("pid", pid);
        startActivityForResult(i, CHANGE_AREA_CODE);
    }

    //广播刷新
    public String fromTag = "";
    /**
     * The area-pop and channel-change actions carry the suffix, so only this instance reacts.
     * "action_refresh_all" has none, so every registered instance refetches.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 切换区域
            if (intent.getAction().equals("ACTION_SHOW_AREA_POP" + fromTag)) {
                showareapop();
            }
            if (intent.getAction().equals("ACTION_CHANGE_CHANNEL" + fromTag)) {
                String channel = intent.getStringExtra("channel");
                changeCategoryBean(channel);
            }
            //刷新
            if("action_refresh_all".equals(intent.getAction())){
                // A missing "city_id" extra gives null, which TextUtils.isEmpty treats as empty,
                // so the refetch then omits the city.
                cityClientId = intent.getStringExtra("city_id");
                viewRefresh();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The suffix actually used is the one IFBroadcastTagUtil returns after the add, not
        // necessarily the value just built.
        fromTag = TAG + System.currentTimeMillis();
        IFBroadcastTagUtil.getInstance().addFromTag(fromTag);
        fromTag = IFBroadcastTagUtil.getInstance().getFromTag();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_SHOW_AREA_POP" + fromTag);
        filter.addAction("ACTION_CHANGE_CHANNEL" + fromTag);
        filter.addAction("action_refresh_all");
        // Registered per view creation and paired with the unregister in onDestroyView, so
        // broadcasts arrive only while the view exists.
        getActivity().registerReceiver(mReceiver, filter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(mReceiver);
        IFBroadcastTagUtil.getInstance().removeFromTag(fromTag);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void viewRefresh() {
        getCategoryBeanList();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHANGE_AREA_CODE && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            if (data.getExtras().getString("ischange") != null && "yes".equals(data.getExtras().getString("ischange"))) {
                initCategoryBeanList();
                initViewPager();
                initTabLayout();
                tabLayout.getTabAt(areaposion).select();
            }
        }
        //get回来的信息处理
        if (requestCode == CHANGE_CHANNEL_CODE && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            if (data.getExtras().getString("isorder") != null && "yes".equals(data.getExtras().getString("isorder"))) {
                channelList.clear();
                if (needHome) {
                    channelList.add(homeCategoryBean);//热点
                }
                getLocalCategoryBeanList();
                initCategoryBeanList();
                initViewPager();
                initTabLayout();
                if (data.getExtras().getString("isclick") != null && "yes".equals(data.getExtras().getString("isclick"))) {
                    int clickpositon = data.getExtras().getInt("clickpositon");
                    tabLayout.getTabAt(clickpositon).select();
                }
            }
        }
    }

    /**
     * Keeps select and statistics in step with the visible page.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Stops any video still playing on the page being left.
            Jzvd.releaseAllVideos();;
            select = position;
            //埋点
            Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("41400", "110", position + "", channelList.get(position).id + "", channelList.get(position).title + "", ""))));
        }
    }

    /**
     * Pages are prebuilt in fragmentsList; only the current page is resumed.
     */
    public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {

        private List<BaseFragment> fragmentsList;
        final int PAGE_COUNT;

        public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentsList) {
            super(fm,  BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragmentsList = fragmentsList;
            // Page count is a snapshot of channelList's size when the adapter is created;
            // initViewPager builds exactly one fragment per channel, so it matches fragmentsList.
            PAGE_COUNT = channelList.size();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every page when the data set
            // changes.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read live from the outer channelList, not from a copy.
            return channelList.get(position).title;
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        //埋点---dispatch
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://41400?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();
        //埋点---dispatch
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatVisitLogBean(unique_id+"", "41400", NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG)+"", NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG)+"", NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG)+"", NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch()+"", "", NativeStatVisitLogRefControl.INSTANCE.get_dispatch()+"", "0", "首页", "", "", "", "", ""))));
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

    /**
     * Starts the location check only when PermissionCheckUtil.permission returns true for fine and
     * coarse location.
     */
    private void lbsChangeAreaChannel() {
        String[] permissionsLocation = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (PermissionCheckUtil.permission(getActivity(), new String[][]{permissionsLocation})) {
            changeAreaChannel();
        }

    }

    /**
     * Takes the first two characters of the located district. If they contain one of the three
     * listed names, each district child whose title contains them gets a dialog. Confirming saves
     * the whole districtDragList and that index under pid and rebuilds the tabs. Exceptions, such
     * as a district shorter than two characters, are printed.
     */
    private void changeAreaChannel() {
        LocationUtil.getLocationDta(new X5WebBridge.Location() {
            @Override
            public void getBDLocation(BDLocation bdLocation) {
                if (bdLocation != null) {
                    try {
                        String district = bdLocation.getAddress().district;
                        String city = district.substring(0, 2);
                        if (city.contains("沭阳") || city.contains("泗阳") || city.contains("泗洪")) {
                            for (int i = 0; i < districtDragList.size(); i++) {
                                if (districtDragList.get(i).title.contains(city)) {
                                    // A final copy of i, so the click listener can capture it.
                                    int finalI = i;
                                    new IosAlertDialog(getActivity()).builder()
                                            .setMsgHtml("系统检测到你在<font color='#009eff'>" + districtDragList.get(i).title + "</font><br>" + "是否立即切换?")
                                            .setPositiveButton("确认", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Gson areaGson = new GsonBuilder().create();
                                                    PreferenceUtil.putString(getContext(), "areaJson" + pid, areaGson.toJson(districtDragList));
                                                    PreferenceUtil.putInt(getContext(), "areapos" + pid, finalI);
                                                    initCategoryBeanList();
                                                    initViewPager();
                                                    initTabLayout();
                                                }
                                            }).setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    }).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void viewLoadMore() {

    }
}
