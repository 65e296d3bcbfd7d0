/*
 * Builds the city services screen. On creation and on each pull-to-refresh, viewRefresh sends two
 * independent requests: one for three ad slots and one for the service app list. Ad results fill
 * three image views by slot number, and each image dispatches its link when tapped. Any response
 * shape other than three items hides the ad strip. Service results are flattened into serviceList,
 * with the hot group first and then the custom groups. That list backs both the adapter rows and
 * one tab per row. Tabs and list stay in step: selecting a tab scrolls to its row, and a scroll
 * state change highlights the tab of the first visible row.
 */
package com.synero.module.citycenter.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.adapter.ServiceMainAdapter;
import com.synero.module.citycenter.bean.AppListBean;
import com.synero.module.citycenter.bean.CustomServiceBean;
import com.synero.module.citycenter.http.CityCenterApi;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class CityCenterMainFragment extends BaseFragment {

    private TabLayout tabLayout;
    private RecyclerView rvService;
    private LinearLayoutManager linearLayoutManager;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout llAdContainer;
    private ImageView adImg1,adImg2,adImg3;

    private ServiceMainAdapter mAdapter;
    /**
     * The adapter holds this list, so it is cleared and refilled in place on each service
     * response. Entry j is both row j and tab j.
     */
    private ArrayList<CustomServiceBean> serviceList = new ArrayList<>();
    /**
     * Kept so that a rebind can remove the previous listener first. Without that, every refresh
     * would stack one more listener.
     */
    private RecyclerView.OnScrollListener serviceScrollListener;



    public static CityCenterMainFragment newInstance() {
        Bundle args = new Bundle();
        CityCenterMainFragment fragment = new CityCenterMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initView, which finds every view through getContentView.
        setContentView(R.layout.citycenter_main_fragment);

        CommonTitle title = new CommonTitle(getContext());
        title.setTitleText("城市服务");
        title.getTitleView().setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts1.ttf"));
        title.getTitleView().setTextColor(Color.parseColor("#000000"));
        // The back arrow is hidden but still takes its space, because it is INVISIBLE rather than
        // GONE.
        title.getLeftImage().setVisibility(View.INVISIBLE);
        setTitleView(title);

        initView();
        viewRefresh();
    }

    private void initView() {

        refreshLayout = (SmartRefreshLayout) getContentView().findViewById(R.id.refreshLayout);
        // Pull-to-refresh reruns both requests. Only the service request ends the refresh
        // animation.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                viewRefresh();
            }
        });

        llAdContainer=(LinearLayout) getContentView().findViewById(R.id.llAdContainer);
        adImg1 = (ImageView) getContentView().findViewById(R.id.adImg1);
        adImg2 = (ImageView) getContentView().findViewById(R.id.adImg2);
        adImg3 = (ImageView) getContentView().findViewById(R.id.adImg3);

        tabLayout = (TabLayout) getContentView().findViewById(R.id.tabLayout);
        rvService = (RecyclerView) getContentView().findViewById(R.id.rv_main_service);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvService.setLayoutManager(linearLayoutManager);

        mAdapter = new ServiceMainAdapter(serviceList);
        rvService.setAdapter(mAdapter);

    }

    @Override
    public void viewRefresh() {
        getAds();
        getServices();
    }

    private void getAds() {
        // Builds "1411,1412,1413" through addAdBatchs, one slot per image view.
        String ads = "";
        ads = addAdBatchs(ads, "" + 1411);
        ads= addAdBatchs(ads, "" + 1412);
        ads = addAdBatchs(ads, "" + 1413);
        HttpFactory.INSTANCE.getService(CityCenterApi.class)
                .getAdsData(ads)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<AdCollection>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> adData) {
                        try {
                            // Expects exactly one collection per slot. Any other count hides the
                            // whole strip.
                            if(adData.getItems().size() == 3){
                                llAdContainer.setVisibility(View.VISIBLE);
                                for (int i = 0; i < adData.getItems().size(); i++) {
                                    // Uses the first ad and the first image of each collection. An
                                    // empty list throws, and the catch below hides the strip.
                                    String urlImg = adData.getItems().get(i).ads.get(0).images.get(0).url;
                                    String outerLink = adData.getItems().get(i).ads.get(0).dispatch;
                                    // An empty image URL in any slot hides the whole strip and
                                    // stops the loop. Images already set for earlier slots stay
                                    // loaded but are not shown.
                                    if (TextUtils.isEmpty(urlImg)) {
                                        llAdContainer.setVisibility(View.GONE);
                                        return;
                                    }
                                    // Matching is by position, not by index, so the order of the
                                    // response does not matter. An item with any other position
                                    // sets nothing.
                                    if (adData.getItems().get(i).position == 1411) {
                                        ImageUtil.getInstance().displayImage(getContext(), adImg1, urlImg, R.drawable.m_default_4b3);
                                        setClickEvent(adImg1,outerLink);
                                    } else if (adData.getItems().get(i).position == 1412) {
                                        ImageUtil.getInstance().displayImage(getContext(), adImg2, urlImg, R.drawable.m_default_4b3);
                                        setClickEvent(adImg2,outerLink);
                                    } else if (adData.getItems().get(i).position == 1413) {
                                        ImageUtil.getInstance().displayImage(getContext(), adImg3, urlImg, R.drawable.m_default_4b3);
                                        setClickEvent(adImg3,outerLink);
                                    }
                                }
                            }else {
                                llAdContainer.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            llAdContainer.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        // A handled business error hides the strip but does not show the
                        // no-internet panel.
                        llAdContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A transport failure of the ad request shows the no-internet panel with
                        // its retry button.
                        showNoInternetNotice();
                    }
                });

    }

    private void getServices() {
        HttpFactory.INSTANCE.getService(CityCenterApi.class)
                .getAppInfoData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AppListBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(AppListBean appListBean) {
                        // Called first, so the spinner stops even when the body is null.
                        refreshLayout.finishRefresh();
                        if (appListBean == null) return;

                        // Cleared before rebuilding so that a refresh does not append duplicate
                        // rows.
                        serviceList.clear();

                        // The hot group is wrapped in a CustomServiceBean so it has the same row
                        // and tab shape as the custom groups. When present, it is always row 0.
                        if(appListBean.getHot()!=null && appListBean.getHot().getItems().size()>0) {
                            CustomServiceBean bean = new CustomServiceBean();
                            bean.setTitle(appListBean.getHot().getTitle());
                            bean.setItems(appListBean.getHot().getItems());
                            serviceList.add(bean);
                        }

                        // Each custom group becomes one further row and one tab. For example, hot
                        // plus three custom groups gives rows and tabs 0 to 3.
                        if(appListBean.getCustom()!=null && appListBean.getCustom().getItems().size()>0)
                            serviceList.addAll(appListBean.getCustom().getItems());

                        // Tabs and the scroll listener are rebuilt only when there are rows.
                        // Otherwise the adapter shows the common empty layout.
                        if (serviceList.size() > 0) {
                            mAdapter.removeEmptyView();
                            initTabLayout();
                            bindTabAndRecycler();
                            mAdapter.notifyDataSetChanged();
                        }else{
                            mAdapter.setEmptyView(R.layout.common_empty);
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        // On error the list keeps its previous rows. Only the refresh animation is
                        // ended.
                        refreshLayout.finishRefresh();
                    }

                });
    }

    private void initTabLayout() {
        // Old tabs and listeners are cleared first; otherwise each refresh would add a second set
        // of tabs and fire old listeners too.
        tabLayout.removeAllTabs();
        tabLayout.clearOnTabSelectedListeners();
        // Registered before the tabs are added, so selecting the first tab reaches setTabSelect
        // and styles it.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabSelect(tab.getPosition());
                // The tab index equals the row index, because one tab is built per serviceList
                // entry. Offset 0 puts that row at the top.
                linearLayoutManager.scrollToPositionWithOffset(tab.getPosition(), 0);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting recentres the indicator and scrolls back to the row, for example
                // after the user has scrolled away from it.
                tabLayout.setScrollPosition(tab.getPosition(), 0, true);
                linearLayoutManager.scrollToPositionWithOffset(tab.getPosition(), 0);
            }
        });

        for (int j = 0; j < serviceList.size(); j++) {
            TabLayout.Tab tab = tabLayout.newTab();
            // Each tab uses a custom view with tab_text and ivTabSelect, which setTabSelect looks
            // up.
            View v = View.inflate(getActivity(), R.layout.city_serviece_tab_item, null);
            TextView t = (TextView) v.findViewById(R.id.tab_text);
            t.setText(serviceList.get(j).getTitle());
            tab.setCustomView(v);
            tabLayout.addTab(tab);
        }
        if (serviceList.size() > 0) {
            // Selecting tab 0 highlights the first group after each rebuild.
            tabLayout.getTabAt(0).select();
        }
    }

    /**
     * Styles the tab at position as selected (marker shown, 16sp, red) and every other tab as
     * plain (marker gone, 14sp, dark). A tab without a custom view ends the loop early. A position
     * matching no tab leaves every tab plain.
     */
    private void setTabSelect(int position) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View vq = tabLayout.getTabAt(i).getCustomView();
            if (vq == null) return;
            if (position == i) {
                TextView textView = (TextView) vq.findViewById(R.id.tab_text);
                ImageView ivSelected=(ImageView) vq.findViewById(R.id.ivTabSelect);
                ivSelected.setVisibility(View.VISIBLE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(Color.parseColor("#E3241A"));
            } else {
                TextView textView = (TextView) vq.findViewById(R.id.tab_text);
                ImageView ivSelected=(ImageView) vq.findViewById(R.id.ivTabSelect);
                ivSelected.setVisibility(View.GONE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(Color.parseColor("#111111"));
            }
        }
    }

    private void bindTabAndRecycler() {
        if (serviceScrollListener != null) rvService.removeOnScrollListener(serviceScrollListener);
        serviceScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // setScrollPosition only moves the tab strip and its indicator; it does not select
                // a tab, so onTabSelected does not fire and the list is not scrolled back. For
                // example, if row 2 is first visible when scrolling stops, tab 2 is highlighted.
                tabLayout.setScrollPosition(linearLayoutManager.findFirstVisibleItemPosition(), 0, true);
                setTabSelect(linearLayoutManager.findFirstVisibleItemPosition());
            }
        };
        rvService.addOnScrollListener(serviceScrollListener);
    }

    /**
     * Replaces any earlier listener on the view, so each ad load leaves one click target per
     * image.
     */
    private void setClickEvent(View serviceView, String url) {
        serviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch(url);
            }
        });
    }

    //追加广告位，以逗号分隔
    private String addAdBatchs(String adBatch, String adPosition) {
        // Skips an empty or "0" position and puts a comma only between entries. For example, ("",
        // "1411") gives "1411", then ("1411", "1412") gives "1411,1412".
        if (!TextUtils.isEmpty(adPosition) && !"0".equals(adPosition)) {
            if (adBatch.length() > 0) {
                adBatch = adBatch + "," + adPosition;
            } else {
                adBatch = adBatch + adPosition;
            }
        }
        return adBatch;
    }

    private void showNoInternetNotice() {
        // The panel stays visible until a retry finds a connection. Each failed ad request sets
        // the retry listener again.
        RelativeLayout rlNotInternet=(RelativeLayout)getContentView().findViewById(R.id.rlNoInternet);
        rlNotInternet.setVisibility(View.VISIBLE);
        Button reConnectButton=(Button)getContentView().findViewById(R.id.reConnectButton);
        reConnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refreshes only when connected. Otherwise the panel stays, and nothing is
                // requested.
                if(NetworkUtils.isConnected()) {
                    viewRefresh();
                    rlNotInternet.setVisibility(View.GONE);
                }else{
                    rlNotInternet.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
