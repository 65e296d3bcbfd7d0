/*
 * Shows a news screen whose tabs are the channels fetched for a pid. onCreate requests the channel
 * list. handleData splits the result and merges it with orderings stored in preferences.
 * initChannelList resolves the intent's target channel and the district slot. initViewPager then
 * builds one fragment per channel, and initTabLayout binds the tabs and restores the selection.
 * These steps share channelList, select, areaposion and the district flags, so they must run in
 * that order after any change to channelList; results from the ordering and district screens and
 * calls to changeChannel rerun the same chain.
 */
package com.synero.module.livenews.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.Interface.OnTabActivityResultListener;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.library.widget.IosAlertDialog;
import com.synero.module.livenews.R;
import com.synero.module.livenews.http.HttpService;
import com.synero.module.livenews.model.Channel;
import com.synero.module.livenews.model.ChannelData;

import java.util.ArrayList;
import java.util.List;

/**
 * 类：新闻列表（只是显示ViewPager）
 */
public class LiveNewsListActivity extends BaseWiseActivity implements OnTabActivityResultListener {
    public static final String LIST_KEY = "com.cn.area.ArrayList";
    /**
     * Suffix of every preference key read or written here, so each pid keeps its own channel order
     * and district choice. It stays "1" unless the starting intent carries a non-empty "pid"
     * extra.
     */
    private String pid = "1";
    private CommonTitle commonTitle;
    private ImageView orderImg;

    /**
     * Request codes matched in onActivityResult: REQUST_CODE rebuilds after a district change,
     * ORDER_CODE reloads the stored channel order.
     */
    public static int REQUST_CODE = 1001;
    public static int ORDER_CODE = 1002;

    private TabLayout tabLayout;
    private ViewPager vPager;
    /**
     * Stays true only while the requested channel id has not been found directly among the tabs.
     * Together with the three flags below and isShowDialog, it decides whether initTabLayout shows
     * the district dialog.
     */
    private boolean isDistrictSelect = true;//判断标签跳转类型：地区、导航
    private boolean isHasDistrict = false;//是否是地区标签（最后）
    private boolean isHasChildDistrict = false;//是否是在地区标签子标签中
    private boolean isShowDialog = true;//是否是频道拖动修改弹出框
    /**
     * Set true only by changeChannel. When it is true, initTabLayout skips its own tab selection,
     * and the dialog's confirm reruns changeChannel instead of initChannelList.
     */
    private boolean ischangeto = false;//是否跳转区县频道

    // ViewPagerAdapter
    private TabFragmentPagerAdapter mTabPagerAdapter;
    // 栏目fragment集合
    private List<BaseFragment> fragmentsList = new ArrayList<BaseFragment>();
    // 显示的栏目集合
    private ArrayList<Channel> channelList = new ArrayList<Channel>();
    //未显示的收藏频道集合
    private ArrayList<Channel> orderchannelList = new ArrayList<Channel>();
    //本地存储频道list集合
    private ArrayList<Channel> LRecommendCList = new ArrayList<>();
    /**
     * Filled from the JSON stored under the Recommend_Channel, Subscribe_Channel and
     * Append_Channel keys plus pid. A field is replaced only when its stored string is non-empty.
     */
    private ArrayList<Channel> LSubscribeCList = new ArrayList<>();
    private ArrayList<Channel> LAppendCList = new ArrayList<>();
    //网络频道list集合
    private ArrayList<Channel> NRecommendCList = new ArrayList<>();
    /**
     * handleData fills these from the network list. A channel whose tj is "1" goes to recommend;
     * otherwise is_subscribe "1" sends it to subscribe; anything else goes to append. Each channel
     * lands in exactly one of the three lists.
     */
    private ArrayList<Channel> NSubscribeCList = new ArrayList<>();
    private ArrayList<Channel> NAppendCList = new ArrayList<>();

    /**
     * Counter used to give the pager a new view id on each rebuild.
     */
    int viewPagerIndex = 0;

    /**
     * Kept across rebuilds so initTabLayout can return to the same tab.
     */
    private int select = 0;//viewpage选中位置
    private String oldDistrictTitle;//之前地区名称
    private String newDistrictTitle;//新地区名称
    private String changeId;
    private int newDistrictPos = 0;//新地区频道分类位置
    /**
     * Index in channelList of the district slot. The scanning loops keep the last index whose
     * is_district is "1".
     */
    private int areaposion = 0;//原始地区位置
    /**
     * Children of every district channel in the network list. On dialog confirm it is stored as
     * "areaJson" plus pid, and stored district choices are accepted only if this list contains
     * them.
     */
    private ArrayList<Channel> districtDragList = new ArrayList<>();

    /**
     * When this activity is hosted inside a parent activity, no title bar is built, so commonTitle
     * stays null and the server title is never applied.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.livenews_list_activity);
        if (getParent() == null) {
            commonTitle = new CommonTitle(getContext());
            commonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
                @Override
                public void onLeftClicked(CommonTitle commonTitle, View v) {
                    viewBack();
                }

                @Override
                public void onRightClicked(CommonTitle commonTitle, View v) {

                }

                @Override
                public void onRight2Clicked(CommonTitle commonTitle, View v) {

                }
            });
            setTitleView(commonTitle);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("pid"))) {
            pid = getIntent().getStringExtra("pid");
        }
        // initView must run before the request, because the callbacks use vPager and tabLayout.
        initView();
        getChannelList();
    }

    /**
     * The loading dialog is attached to the parent when hosted. On success the steps run in a
     * fixed order: handleData fills channelList, initChannelList adjusts the district slot and
     * selection, initViewPager builds pages from channelList, and initTabLayout creates the tabs
     * from those pages.
     */
    public void getChannelList() {
        showDialog((getParent() != null) ? getParent() : getContext(), "");
        HttpService.getChannelList(TAG, pid, new CallBack<ChannelData<Channel>>() {
            @Override
            public void onSuccess(ChannelData<Channel> channelData) {
                if (!TextUtils.isEmpty(channelData.mtitle) && commonTitle != null) {
                    commonTitle.setTitleText(channelData.mtitle);
                }
                dismissDialog();
                handleData(channelData);
                initChannelList();
                initViewPager();
                initTabLayout();
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                // Cleared first because getLocalChannelList only appends. On failure the last
                // stored order is shown, and the pager is built only if something had been stored.
                channelList.clear();
                getLocalChannelList(channelList);
                if (channelList != null && !channelList.isEmpty()) {
                    initChannelList();
                    initViewPager();
                    initTabLayout();
                }
                dismissDialog();
            }
        });
    }

    /**
     * Rebuilds channelList (recommend and subscribe groups, shown as tabs) and orderchannelList
     * (append group, hidden) from the network data. If the user has sorted channels for this pid,
     * the network data is merged with the stored order; either way the result is written back to
     * preferences.
     */
    private void handleData(ChannelData<Channel> channelData) {
        channelList.clear();
        orderchannelList.clear();
        NRecommendCList.clear();
        NSubscribeCList.clear();
        NAppendCList.clear();
        LRecommendCList.clear();
        LSubscribeCList.clear();
        LAppendCList.clear();

        if (channelData != null && channelData.getList() != null) {
            for (int i = 0; i < channelData.getList().size(); i++) {
                //网络获取推荐订阅收藏频道
                if ("1".equals(channelData.getList().get(i).tj)) {
                    NRecommendCList.add(channelData.getList().get(i));
                } else if ("1".equals(channelData.getList().get(i).is_subscribe)) {
                    NSubscribeCList.add(channelData.getList().get(i));
                } else {
                    NAppendCList.add(channelData.getList().get(i));
                }
                // District children from every district channel are appended to districtDragList,
                // which is not cleared at the start of this method.
                if (channelData.getList().get(i).is_district != null && channelData.getList().get(i).is_district.equals("1")) {
                    districtDragList.addAll(channelData.getList().get(i).district_child);
                    Log.e("区县列表-------->", "" + districtDragList.size());
                }
            }
        }

        // Until the user_to_sort flag for this pid is true, the network split is stored and used
        // as is: recommend and subscribe become tabs, and append goes to the hidden list.
        if (!PreferenceUtil.getBoolean(getContext(), "user_to_sort" + pid, false)) {//判断本地数据存储变量状态：false（没有拖动频道顺序）
            //直接把网络请求新闻频道数据放入json中
            PreferenceUtil.putString(getContext(), "Recommend_Channel" + pid, JSONUtils.toJson(NRecommendCList));
            PreferenceUtil.putString(getContext(), "Subscribe_Channel" + pid, JSONUtils.toJson(NSubscribeCList));
            PreferenceUtil.putString(getContext(), "Append_Channel" + pid, JSONUtils.toJson(NAppendCList));
            channelList.addAll(NRecommendCList);
            channelList.addAll(NSubscribeCList);
            orderchannelList.addAll(NAppendCList);
        } else {//有拖动频道顺序
            String recommendChannel = PreferenceUtil.getString(getContext(), "Recommend_Channel" + pid);//获取本地频道顺序数据
            String subscribeChannel = PreferenceUtil.getString(getContext(), "Subscribe_Channel" + pid);
            String appendChannel = PreferenceUtil.getString(getContext(), "Append_Channel" + pid);
            ArrayList<Channel> LSubscribeList = new ArrayList<>();
            ArrayList<Channel> LAppendList = new ArrayList<>();

            if (!TextUtils.isEmpty(recommendChannel))
                LRecommendCList = JSONUtils.fromJson(recommendChannel, new TypeToken<ArrayList<Channel>>() {
                }.getType());

            if (!TextUtils.isEmpty(subscribeChannel))
                LSubscribeCList = JSONUtils.fromJson(subscribeChannel, new TypeToken<ArrayList<Channel>>() {
                }.getType());

            if (!TextUtils.isEmpty(appendChannel))
                LAppendCList = JSONUtils.fromJson(appendChannel, new TypeToken<ArrayList<Channel>>() {
                }.getType());

            // All locally known channels. It is used to spot channels the network sends that the
            // stored order has never contained.
            ArrayList<Channel> listLocal = new ArrayList<>();
            listLocal.addAll(LRecommendCList);
            listLocal.addAll(LSubscribeCList);
            listLocal.addAll(LAppendCList);

            ArrayList<Channel> Recommendrepeat = new ArrayList<>();//本地推荐频道中仍存在于网络数据的频道
            ArrayList<Channel> Subscribeid = new ArrayList<>();//新的订阅频道集合
            ArrayList<Channel> Appendid = new ArrayList<>();//新的收藏频道集合

            // Collects local recommended channels that the network still sends in any group,
            // matched with Channel.equals. The network object is kept. The tj set to "1" here is
            // overwritten with "0" later for those that the network files under subscribe or
            // append.
            for (int i = 0; i < LRecommendCList.size(); i++) {//循环本地推荐频道数据，用来和网络频道数据做对比
                Channel channelR = LRecommendCList.get(i);
                for (int j = 0; j < NRecommendCList.size(); j++) {//循环网络推荐频道数据
                    Channel divisionR = NRecommendCList.get(j);
                    if (channelR.equals(divisionR)) {//本地推荐频道在网络推荐频道中仍存在，暂存
                        divisionR.tj = "1";
                        Recommendrepeat.add(divisionR);
                    }
                }

                for (int j = 0; j < NSubscribeCList.size(); j++) {
                    Channel divisionR = NSubscribeCList.get(j);
                    if (channelR.equals(divisionR)) {
                        divisionR.tj = "1";
                        Recommendrepeat.add(divisionR);
                    }
                }
                for (int j = 0; j < NAppendCList.size(); j++) {
                    Channel divisionR = NAppendCList.get(j);
                    if (channelR.equals(divisionR)) {
                        divisionR.tj = "1";
                        Recommendrepeat.add(divisionR);
                    }
                }
            }

            // Keeps the user's subscribe order. Each local subscribed channel still present in
            // network subscribe or append is added in local order, using the network object so its
            // fields are current. Local channels the network no longer sends are dropped.
            for (int i = 0; i < LSubscribeCList.size(); i++) {//循环本地已订阅频道数据
                Channel channelS = LSubscribeCList.get(i);
                for (int j = 0; j < NSubscribeCList.size(); j++) {//循环网络已订阅频道数据
                    Channel divisionS = NSubscribeCList.get(j);
                    if (channelS.equals(divisionS)) {//本地已订阅频道在网络已订阅频道中存在，存放在订阅集合中
                        divisionS.tj = "0";
                        Subscribeid.add(divisionS);
                    }
                }

                for (int j = 0; j < NAppendCList.size(); j++) {
                    Channel divisionS = NAppendCList.get(j);
                    if (channelS.equals(divisionS)) {//本地已订阅频道在网络收藏频道中存在，存放在订阅集合中
                        divisionS.tj = "0";
                        Subscribeid.add(divisionS);
                    }
                }
            }

            // Network subscribe channels absent from all local lists are new. They go first when
            // can_newTop is "1", otherwise last. Example: local subscribe [B] and network
            // subscribe [B, E], with E new and can_newTop "1", gives [E, B].
            for (int i = 0; i < NSubscribeCList.size(); i++) {
                Channel channelS = NSubscribeCList.get(i);
                if (!getChannelFrom(listLocal, channelS)) {//不存在本地数据中
                    if (channelS.can_newTop != null && channelS.can_newTop.equals("1")) {//新订阅频道需要置顶，放在第一位
                        Subscribeid.add(0, channelS);
                    } else//否则放在最后
                        Subscribeid.add(channelS);
                }
            }

            // The append group follows the same pattern: matching local append channels keep their
            // local order, and new network append channels are added at the end.
            for (int i = 0; i < LAppendCList.size(); i++) {//循环本地已收藏
                Channel channelA = LAppendCList.get(i);

                for (int j = 0; j < NSubscribeCList.size(); j++) {//本地已收藏在网络已订阅频道中存在，放在收藏集合里面
                    Channel divisionA = NSubscribeCList.get(j);
                    if (channelA.equals(divisionA)) {
                        divisionA.tj = "0";
                        Appendid.add(divisionA);
                    }
                }

                for (int j = 0; j < NAppendCList.size(); j++) {//本地已收藏在网络已收藏频道中存在，放在收藏集合里面
                    Channel divisionA = NAppendCList.get(j);
                    if (channelA.equals(divisionA)) {
                        divisionA.tj = "0";
                        Appendid.add(divisionA);
                    }
                }
            }

            for (int i = 0; i < NAppendCList.size(); i++) {
                Channel channelA = NAppendCList.get(i);
                if (!getChannelFrom(listLocal, channelA)) {//不存在本地数据中
                    Appendid.add(channelA);
                }
            }

            // The recommend group always equals the network's recommend list. Local recommended
            // channels that the network now puts under subscribe or append are added to those
            // groups after everything above. Example: with local recommend [A] and A now in
            // network subscribe, Subscribeid [E, B] becomes [E, B, A].
            ArrayList<Channel> ReCommendChannelList = new ArrayList<>();//新的推荐频道集合
            ReCommendChannelList.addAll(NRecommendCList);//推荐频道以网络数据为准
            //本地推荐过但网络不再推荐的频道，按网络类型放回订阅或收藏集合
            for (int i = 0; i < Recommendrepeat.size(); i++) {
                Channel channelR = Recommendrepeat.get(i);
                for (int j = 0; j < NSubscribeCList.size(); j++) {//循环网络已订阅频道数据
                    Channel divisionS = NSubscribeCList.get(j);
                    if (channelR.equals(divisionS)) {
                        divisionS.tj = "0";
                        Subscribeid.add(divisionS);
                    }
                }

                for (int j = 0; j < NAppendCList.size(); j++) {
                    Channel divisionA = NAppendCList.get(j);
                    if (channelR.equals(divisionA)) {
                        divisionA.tj = "0";
                        Appendid.add(divisionA);
                    }
                }
            }
            LSubscribeList.addAll(Subscribeid);
            LAppendList.addAll(Appendid);

            // The merged result overwrites the stored lists, so getLocalChannelList and the next
            // merge start from it.
            PreferenceUtil.putString(getContext(), "Recommend_Channel" + pid, JSONUtils.toJson(ReCommendChannelList));
            PreferenceUtil.putString(getContext(), "Subscribe_Channel" + pid, JSONUtils.toJson(LSubscribeList));
            PreferenceUtil.putString(getContext(), "Append_Channel" + pid, JSONUtils.toJson(LAppendList));

            // Tabs are recommend then subscribe; the append group stays hidden in
            // orderchannelList.
            channelList.addAll(ReCommendChannelList);
            channelList.addAll(LSubscribeList);
            orderchannelList.addAll(LAppendList);
        }
    }


    /**
     * Appends the stored recommend and subscribe lists to the given list without clearing it, so
     * callers clear it first. The stored append list replaces orderchannelList. Keys that are
     * missing or hold empty strings contribute nothing.
     */
    private void getLocalChannelList(ArrayList<Channel> channelList) {
        String recommendChannel = PreferenceUtil.getString(getContext(), "Recommend_Channel" + pid);
        String subscribeChannel = PreferenceUtil.getString(getContext(), "Subscribe_Channel" + pid);
        String appendChannel = PreferenceUtil.getString(getContext(), "Append_Channel" + pid);
        if (!TextUtils.isEmpty(recommendChannel)) {
            ArrayList<Channel> channels = JSONUtils.fromJson(recommendChannel, new TypeToken<ArrayList<Channel>>() {
            }.getType());
            channelList.addAll(channels);
        }
        if (!TextUtils.isEmpty(subscribeChannel)) {
            ArrayList<Channel> channels = JSONUtils.fromJson(subscribeChannel, new TypeToken<ArrayList<Channel>>() {
            }.getType());
            channelList.addAll(channels);
        }
        orderchannelList.clear();
        if (!TextUtils.isEmpty(appendChannel)) {
            ArrayList<Channel> channels = JSONUtils.fromJson(appendChannel, new TypeToken<ArrayList<Channel>>() {
            }.getType());
            orderchannelList.addAll(channels);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Linear search with Channel.equals. A null list counts as not found.
     */
    private boolean getChannelFrom(ArrayList<Channel> channelList, Channel channel) {
        if (channelList != null)
            for (int i = 0; i < channelList.size(); i++) {
                if (channel.equals(channelList.get(i))) {
                    return true;
                }
            }
        return false;
    }

    /**
     * Rebuilds every page from channelList, so it must follow any change to that list.
     */
    private void initViewPager() {
        // FragmentPagerAdapter names its fragments after the container's id. A fresh id per
        // rebuild keeps the FragmentManager from handing back fragments made for the previous
        // list.
        viewPagerIndex++;
        vPager.setId(R.id.NewsViewPager + viewPagerIndex);
        // Keeps up to three pages on each side of the current one alive.
        vPager.setOffscreenPageLimit(3);
        fragmentsList.clear();
        for (int i = 0; i < channelList.size(); i++) {
            Channel channel = channelList.get(i);
            LiveNewsRecycleViewFragment fragment = "0".equals(channel.open_type) ?
                    LiveNewsRecycleViewFragment.newInstance(channel.id, channel.title, channel.can_reply,channel.ad_pos, channel.ad_pos2, channel.is_district):
                    LiveNewsRecycleViewFragment.newInstance(channel.id, channel.title, channel.can_reply,channel.ad_pos, channel.ad_pos2, channel.is_district);
            fragmentsList.add(fragment);
        }

        // The new adapter captures channelList's size at this moment as its page count.
        mTabPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);

        vPager.setAdapter(mTabPagerAdapter);
        // Shows the first page; initTabLayout then moves to the tab at select.
        vPager.setCurrentItem(0, false);
        // 使用TabLayout配合ViewPager实现导航
        vPager.addOnPageChangeListener(new MyOnPageChangeListener());
    }

    // ViewPager切换监听器
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Recorded so a later rebuild can restore this tab.
            select = position;
        }
    }

    /**
     * setupWithViewPager regenerates the tabs from the adapter's page titles on every call.
     */
    private void initTabLayout() {
        tabLayout.setupWithViewPager(vPager);
        // When changeChannel matched a district child, the tab choice waits for the dialog. If
        // select is past the last tab, getTabAt returns null, the call throws, and the first tab
        // is chosen instead.
        if (!ischangeto && tabLayout.getTabCount() > 0) {
            try {
                tabLayout.getTabAt(select).select();
            } catch (Exception e) {
                tabLayout.getTabAt(0).select();
            }
        }

        // The dialog appears only when the requested id matched no tab but did match a district
        // child, a district slot exists, and isShowDialog allows it. Returns from the district and
        // ordering screens clear isShowDialog.
        if (isDistrictSelect && isHasChildDistrict && isHasDistrict && isShowDialog) {
            // When hosted, the dialog is built on the parent activity.
            if (getParent() != null) {
                new IosAlertDialog(getParent()).builder().setTitle("提示").
                        setMsg("当前为" + oldDistrictTitle + ",是否要切换到" + newDistrictTitle + "?").
                        setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirm stores the district list and the chosen index;
                                // initChannelList or changeChannel reads them back and puts that
                                // district into the district slot. On that rerun the requested id
                                // matches the slot directly, so isDistrictSelect turns false and
                                // the dialog does not show again.
                                Gson gson = new GsonBuilder().create();
                                PreferenceUtil.putString(getContext(), "areaJson" + pid, gson.toJson(districtDragList));
                                PreferenceUtil.putInt(getContext(), "areapos" + pid, newDistrictPos);

                                if (!ischangeto) {
                                    initChannelList();
                                } else
                                    changeChannel(changeId);

                                initViewPager();
                                initTabLayout();
                                // After the rebuild the district tab is selected. Cancel does
                                // nothing, so the current district stays.
                                tabLayout.getTabAt(areaposion).select();
                            }
                        }).
                        setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            } else {
                // The same dialog and steps, attached to this activity when it is not hosted.
                new IosAlertDialog(this).builder().setTitle("提示").
                        setMsg("当前为" + oldDistrictTitle + ",是否要切换到" + newDistrictTitle + "?").
                        setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Gson gson = new GsonBuilder().create();
                                PreferenceUtil.putString(getContext(), "areaJson" + pid, gson.toJson(districtDragList));
                                PreferenceUtil.putInt(getContext(), "areapos" + pid, newDistrictPos);

                                if (!ischangeto) {
                                    initChannelList();
                                } else
                                    changeChannel(changeId);

                                initViewPager();
                                initTabLayout();
                                tabLayout.getTabAt(areaposion).select();
                            }
                        }).
                        setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }
        }
    }

    /**
     * Must run before initViewPager or initTabLayout, which both use these views.
     */
    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        vPager = (ViewPager) findViewById(R.id.vPager);
    }

    // ViewPagerAdapter
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fixed from the outer channelList's size at construction, so that list must not change
         * size while this adapter is attached.
         */
        final int PAGE_COUNT;//数量

        private List<BaseFragment> fragmentsList;//数据集合
        private FragmentManager fm;

        public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragmentsList = fragments;
            PAGE_COUNT = channelList.size();//fragment数量
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        // 设置Pager页卡标题
        @Override
        public CharSequence getPageTitle(int position) {
            // The title comes from the outer channelList, so that list and fragmentsList must line
            // up index by index.
            return channelList.get(position).title;
        }

        /**
         * Removes the old fragments in one transaction and runs it at once, so they are gone
         * before the adapter asks for pages again.
         */
        public void setFragments(List<BaseFragment> fragments) {
            if (this.fragmentsList != null) {
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment f : this.fragmentsList) {
                    ft.remove(f);
                }
                ft.commit();
                fm.executePendingTransactions();
            }
            this.fragmentsList = fragments;
            notifyDataSetChanged();
        }

        /**
         * Returning POSITION_NONE makes ViewPager treat every page as removed on
         * notifyDataSetChanged, so all pages are recreated.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Moves to the channel with the given id. It resolves the target the same way as
     * initChannelList, except that the id comes from the argument, isShowDialog is turned back on,
     * a district-child match also sets ischangeto, and it calls initTabLayout itself.
     */
    public void changeChannel(String channelId) {
        isShowDialog = true;
        isDistrictSelect = true;
        ischangeto = false;
        isHasDistrict = false;
        isHasChildDistrict = false;
        changeId = channelId;
        for (int i = 0; i < channelList.size(); i++) {
            if (channelList.get(i).is_district.equals("1")) {
                areaposion = i;
            }
        }

        // If the stored district choice is still in districtDragList, it replaces the channel in
        // the district slot.
        String areaJson = PreferenceUtil.getString(getContext(), "areaJson" + pid);
        int areaPos = PreferenceUtil.getInt(getContext(), "areapos" + pid);
        Gson gson = new GsonBuilder().create();
        if (!TextUtils.isEmpty(areaJson) && districtDragList != null) {
            ArrayList<Channel> districtChannel = gson.fromJson(areaJson, new TypeToken<ArrayList<Channel>>() {
            }.getType());
            if (districtDragList.contains(districtChannel.get(areaPos)))
                channelList.set(areaposion, districtChannel.get(areaPos));
        }

        // Scans the tabs in order. An exact id match selects that tab and ends the search.
        // District slots passed before a match record their position and current title for the
        // dialog. Example: with tabs [X, D, Y], where D is the district slot, and the id of Y,
        // areaposion becomes 1, oldDistrictTitle becomes D's title, and select becomes 2.
        if (channelId != null) {
            for (int i = 0; i < channelList.size(); i++) {
                if (channelId.equals(channelList.get(i).id)) {
                    select = i;
                    isDistrictSelect = false;
                    break;
                } else if (channelList.get(i).is_district.equals("1")) {
                    areaposion = i;
                    oldDistrictTitle = channelList.get(i).title;
                    isHasDistrict = true;
                }
            }
            // If no tab matched, the district children are searched. A hit points select at the
            // district slot and records the new title and index for the dialog. A null id turns
            // the dialog off.
            if (isDistrictSelect && isHasDistrict) {
                for (int i = 0; i < districtDragList.size(); i++) {
                    if (channelId.equals(districtDragList.get(i).id)) {
                        select = areaposion;
                        newDistrictTitle = districtDragList.get(i).title;
                        newDistrictPos = i;
                        isHasChildDistrict = true;
                        ischangeto = true;
                        break;
                    }
                }
            }
        } else
            isDistrictSelect = false;

        initTabLayout();
    }

    /**
     * Resolves the tab to open from the intent's "channel" extra against channelList and
     * substitutes the stored district choice. Callers run initViewPager and initTabLayout
     * afterwards. Unlike changeChannel, it leaves ischangeto false and does not change
     * isShowDialog.
     */
    private void initChannelList() {
        isDistrictSelect = true;
        ischangeto = false;
        isHasDistrict = false;
        isHasChildDistrict = false;
        String channelId = getIntent().getStringExtra("channel");
        for (int i = 0; i < channelList.size(); i++) {
            if (channelList.get(i).is_district.equals("1")) {
                areaposion = i;
            }
        }
        String areaJson = PreferenceUtil.getString(getContext(), "areaJson" + pid);
        int areaPos = PreferenceUtil.getInt(getContext(), "areapos" + pid);
        Gson gson = new GsonBuilder().create();
        if (!TextUtils.isEmpty(areaJson)&&districtDragList!=null) {
            ArrayList<Channel> districtChannel = gson.fromJson(areaJson, new TypeToken<ArrayList<Channel>>() {
            }.getType());
            if (districtDragList.contains(districtChannel.get(areaPos)))
                channelList.set(areaposion, districtChannel.get(areaPos));
        }


        if (channelId != null) {
            for (int i = 0; i < channelList.size(); i++) {
                if (channelId.equals(channelList.get(i).id)) {
                    select = i;
                    isDistrictSelect = false;
                    break;
                } else if (channelList.get(i).is_district.equals("1")) {
                    areaposion = i;
                    oldDistrictTitle = channelList.get(i).title;
                    isHasDistrict = true;
                }
            }
            if (isDistrictSelect && isHasDistrict) {
                for (int i = 0; i < districtDragList.size(); i++) {
                    if (channelId.equals(districtDragList.get(i).id)) {
                        select = areaposion;
                        newDistrictTitle = districtDragList.get(i).title;
                        newDistrictPos = i;
                        isHasChildDistrict = true;
                    break;
                    }
                }
            }
        } else
            isDistrictSelect = false;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When hosted, key events go to the parent, which decides what back and other keys do.
        if (getParent() != null) {
            return getParent().onKeyDown(keyCode, event);
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a district change elsewhere, the screen rebuilds from the current channelList
        // without the dialog and shows the district tab.
        if (requestCode == REQUST_CODE) {
            if (data != null && data.getExtras() != null && data.getExtras().getString("ischange") != null && data.getExtras().getString("ischange").equals("yes")) {
                isShowDialog = false;
                initChannelList();
                initViewPager();
                initTabLayout();
                tabLayout.getTabAt(areaposion).select();
            }

        } else if (requestCode == ORDER_CODE) {
            // After the channel order changes elsewhere, both lists are reloaded from preferences
            // and the screen rebuilds without the dialog. If a channel was tapped there, the tab
            // at the returned position is selected.
            if (data != null && data.getExtras() != null && data.getExtras().getString("isorder") != null && data.getExtras().getString("isorder").equals("yes")) {
                channelList.clear();
                getLocalChannelList(channelList);

                isShowDialog = false;
                initChannelList();
                initViewPager();
                initTabLayout();

                if (data.getExtras().getString("isclick") != null && data.getExtras().getString("isclick").equals("yes")) {
                    int position = data.getExtras().getInt("clickpositon");
                    tabLayout.getTabAt(position).select();
                }
            }
        }
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        // Results delivered through the host's listener take the same path as direct results.
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void viewRefresh() {

    }

    @Override
    public void viewLoadMore() {

    }
}
