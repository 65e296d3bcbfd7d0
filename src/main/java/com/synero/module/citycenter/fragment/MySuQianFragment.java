/*
 * Shows a three-row city page in a pull-to-refresh list. viewRefresh rebuilds fixed placeholder
 * rows: the carousel at index 0, service icons at 1 and the ad block at 2. Two requests then fill
 * those rows by index. The ad request asks for slots 1301 to 1308 in one call and routes each
 * returned collection to row 0 or row 2 by its position. The app-list request puts the hot
 * services into row 1 and ends the refresh. The arguments decide whether the title bar and back
 * button show. onResume and onPause record visit times, and onPause sends a visit log through the
 * dispatcher.
 */
package com.synero.module.citycenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.adapter.CityRecycleAdapter;
import com.synero.module.citycenter.bean.AppListBean;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.citycenter.http.CityCenterApi;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;

public class MySuQianFragment extends BaseFragment {

    private PullToRefreshRecycleView ptr_view;
    private RecyclerView mRecyclerView;
    private CityRecycleAdapter mAdapter;
    /**
     * Its list is handed to the adapter, so rows are changed in place. The writes by index below
     * rely on setPaginationData having created rows 0 to 2.
     */
    private Pagination<CityItem> mPagination = new Pagination<>();

    private RelativeLayout rlError;

    /**
     * These flags are read in onCreate, which uses the title as the header text.
     */
    public static MySuQianFragment newInstance(boolean showTitle, boolean showBack, String title) {
        MySuQianFragment fragment = new MySuQianFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showTitle", showTitle);
        bundle.putBoolean("showBack", showBack);
        bundle.putString("title",title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Bundle args = getArguments();
        // With no arguments the title text is empty and the header is hidden below.
        CommonTitle commonTitle = setTitleView(args == null ? "" : args.getString("title", ""));
        if (args == null || !args.getBoolean("showTitle")) {
            hideHeader(); //隐藏title
        } else if (!args.getBoolean("showBack")) {
            commonTitle.getLeftImage().setVisibility(View.GONE);
        }
        initView();
        viewRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores the entry time under TAG and this page's native route. The route is read back as
        // ext2 in onPause.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21100?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The exit time is stored before the in, out and stay values are read below.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        String tid = "" + unique_id;
        String code = "21100";
        String intime = "" + NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG);
        String outtime = "" + NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG);
        String use = "" + NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG);
        String ref = "" + NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch();
        String ext1 = "";
        String ext2 = "" + NativeStatVisitLogRefControl.INSTANCE.get_dispatch();
        String sync = "0";
        String visit_name = "城市服务";
        String visit_account = "";
        String visit_phone = "";
        String visit_email = "";
        String ext5 = "";
        String ext6 = "";
        // Fields that this page does not use are passed as empty strings.
        NativeStatVisitLogBean bean = new NativeStatVisitLogBean(tid, code, intime, outtime, use, ref, ext1, ext2, sync, visit_name, visit_account, visit_phone, visit_email, ext5, ext6);
        String json = JSONUtils.toJson(bean);
        // The JSON is URL-encoded so that its quotes and braces survive as the detail query value
        // of the dispatch URL.
        String json1 = "native://nativestat/" + "?act=visitlog&detail=" + URLEncoder.encode(json);
        Dispatcher.dispatch(json1);
        // The stored dispatch is cleared once the visit is logged.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

    private void initView() {
        rlError=(RelativeLayout)getContentView().findViewById(R.id.rlError);
        // Taps within 3000 ms of the last one are ignored, so a burst of taps gives one refresh.
        ClickUtils.applySingleDebouncing(getContentView().findViewById(R.id.reConnectButton), 3000, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewRefresh();
            }
        });


        ptr_view = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = (RecyclerView) ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);

        mAdapter = new CityRecycleAdapter(mPagination.list);
        mRecyclerView.setAdapter(mAdapter);

        ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MySuQianFragment.this.viewRefresh();
            }
        });
    }

    @Override
    public void viewRefresh() {
        // The list is rebuilt before the requests are sent, so rows 0, 1 and 2 exist whenever a
        // response arrives.
        mPagination.reset();
        mPagination.clear();
        setPaginationData();
        getAdsAll();
        getIcon();
    }

    private void setPaginationData() {
        CityItem mCityItem1 = new CityItem();
        mCityItem1.type = 1301;
        mPagination.add(mCityItem1);

        CityItem mCityItem2 = new CityItem();
        mCityItem2.type = 2;
        mPagination.add(mCityItem2);

        CityItem mCityItem3 = new CityItem();
        mCityItem3.type = 1;
        mPagination.add(mCityItem3);
        // The list has just been filled, so row 0 exists. The flag asks the carousel to reload its
        // pages.
        if (mPagination.list.size() > 0) mPagination.list.get(0).adViewPageRefresh = true;

        mAdapter.notifyDataSetChanged();
    }

    private void getAdsAll() {
        String ads =addAdBatchs("", "1301");
        ads =addAdBatchs(ads, "1302");
        ads =addAdBatchs(ads, "1303");
        ads =addAdBatchs(ads, "1304");
        ads =addAdBatchs(ads, "1305");
        ads =addAdBatchs(ads, "1306");
        ads =addAdBatchs(ads, "1307");
        ads =addAdBatchs(ads, "1308");
        // The slot list is built from constants, so it is not empty here, and the request is
        // always sent.
        if(TextUtils.isEmpty(ads)) return;

        HttpFactory.INSTANCE.getService(AdApi.class)
                .getAdsData("" + ads)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<AdCollection>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> adData) {
                        // A successful response hides the error panel left by an earlier failure.
                        rlError.setVisibility(View.GONE);
                        if (adData.getItems() == null) return;

                        for (int i = 0; i < adData.getItems().size(); i++) {
                            AdCollection item = adData.getItems().get(i);

                            if(item.position== 1301) {
                                // Row 0's carousel interval has a floor of 3. For example, 2
                                // becomes 3 and 5 stays 5.
                                mPagination.list.get(0).duration=item.getDuration()<3?3:item.getDuration();
                                mPagination.list.get(0).ads_1301=item;
                            }

                            // Every other slot from 1302 to 1308, 1307 included, goes to row 2.
                            if(item.position== 1302) mPagination.list.get(2).ads_1302=item;
                            if(item.position== 1303) mPagination.list.get(2).ads_1303=item;
                            if(item.position== 1304) mPagination.list.get(2).ads_1304=item;
                            if(item.position== 1305) mPagination.list.get(2).ads_1305=item;
                            if(item.position== 1306) mPagination.list.get(2).ads_1306=item;
                            if(item.position== 1307) mPagination.list.get(2).ads_1307=item;
                            if(item.position== 1308) mPagination.list.get(2).ads_1308=item;

                            // These calls sit inside the loop, so rows 0 and 2 are rebound once
                            // per returned collection.
                            mAdapter.notifyItemChanged(0);
                            mAdapter.notifyItemChanged(2);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // A transport failure shows the error panel, whose debounced button
                        // retries the refresh.
                        rlError.setVisibility(View.VISIBLE);
                    }

                });
    }

    //追加广告位，以逗号分隔
    private String addAdBatchs(String adBatch, String adPosition) {
        if (!TextUtils.isEmpty(adPosition) && !"0".equals(adPosition)) {
            if (adBatch.length() > 0) {
                adBatch = adBatch + "," + adPosition;
            } else {
                adBatch = adBatch + adPosition;
            }
        }
        return adBatch;
    }

    private void getIcon() {
        HttpFactory.INSTANCE.getService(CityCenterApi.class)
                .getAppInfoData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AppListBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(AppListBean appListBean) {
                        // A null body leaves row 1 unchanged.
                        if (appListBean==null) return;

                        // Only the hot services go into row 1. The custom group of the response is
                        // not used here.
                        mPagination.list.get(1).hot=appListBean.getHot();
                        mAdapter.notifyItemChanged(1);

                        // This request, not the ad request, ends the pull-to-refresh and load-more
                        // indicators.
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);

                        // On a handled error row 1 keeps its old data, and only the indicators are
                        // ended.
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }
                });
    }

}
