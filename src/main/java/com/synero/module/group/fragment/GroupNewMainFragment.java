/*
 * Shows a pull-to-refresh list of groups topped by an optional ad banner, with an optional title
 * bar set up from fragment arguments. newInstance stores the title flags in the arguments bundle,
 * and onCreate reads them, inflates the layout and then calls initView, which wires the views and
 * starts the first loads. getAds and getData each send an RxJava request on the io scheduler and
 * handle its result on the main thread. getAds fills the banner inside the adapter's header view,
 * while getData refills the groupItems list that the adapter holds by reference. Pull-to-refresh
 * and the reconnect button both rerun the two requests.
 */
package com.synero.module.group.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.group.R;
import com.synero.module.group.adapter.GroupNewAdapter;
import com.synero.module.group.bean.AppInfoBean;
import com.synero.module.group.bean.GroupItem;
import com.synero.module.group.http.GroupApi;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GroupNewMainFragment extends BaseFragment {

    private RefreshLayout refreshLayout;
    private RecyclerView rvGroups;

    /**
     * Read from the arguments in onCreate and used only to show or hide the title's back image; it
     * stays false when the fragment has no arguments.
     */
    private boolean showBack;
    private GroupNewAdapter mAdapter;
    /**
     * This same list instance is handed to the adapter, so getData changes it in place; assigning
     * a new list here would detach it from what the adapter shows.
     */
    private List<GroupItem> groupItems = new ArrayList<>();
    private RelativeLayout rlError;
    private View headView;
    private ImageView ivAd;
    /**
     * Screen width, set in onCreate before any request starts; the banner height is derived from
     * it.
     */
    private int imgWidth;

    /**
     * onCreate reads these keys back, and both flags default to true when a key is missing.
     */
    public static GroupNewMainFragment newInstance(boolean showTitle, boolean showBack, String title) {
        GroupNewMainFragment fragment = new GroupNewMainFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showTitle", showTitle);
        bundle.putBoolean("showBack", showBack);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean showTitle = true;
        // The layout must be set before initView, which looks up every view through
        // getContentView.
        setContentView(R.layout.group_new_main_fragment);
        // Without arguments no title bar is added at all, even though showTitle defaults to true.
        if (getArguments() != null) {
            showTitle = getArguments().getBoolean("showTitle", true);
            showBack = getArguments().getBoolean("showBack", true);
            String title = getArguments().getString("title", "区县");
            if (showTitle) {
                CommonTitle commonTitle = new CommonTitle(getContext());
                commonTitle.setTitleText(title);

                commonTitle.getTitleView().setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts1.ttf"));
                commonTitle.getTitleView().setTextColor(Color.parseColor("#000000"));

                commonTitle.getLeftImage().setVisibility(showBack ? View.VISIBLE : View.GONE);
                setTitleView(commonTitle);
            }
        }

        imgWidth = DensityUtil.getWidth(getContext());
        initView();
    }

    private void initView() {
        rlError = getContentView().findViewById(R.id.rlError);
        // Debounced for 3000 ms, so repeated taps within three seconds cause a single reload of
        // both the banner and the group list.
        ClickUtils.applySingleDebouncing(getContentView().findViewById(R.id.reConnectButton), 3000, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getAds();

                getData();
            }
        });
        refreshLayout = getContentView().findViewById(R.id.refreshLayout);
        rvGroups = getContentView().findViewById(R.id.rvGroups);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        rvGroups.setLayoutManager(manager);
        rvGroups.setBackgroundColor(Color.WHITE);

        // Inflated with no parent and attached as the adapter's header, so the banner scrolls with
        // the list; the image starts hidden until getAds finds an ad.
        headView = getLayoutInflater().inflate(R.layout.group_ad_item, null, false);
        ivAd = headView.findViewById(R.id.ivAd);
        ivAd.setVisibility(View.GONE);

        mAdapter = new GroupNewAdapter(groupItems, getActivity());
        mAdapter.setHeaderView(headView);

        rvGroups.setAdapter(mAdapter);

        // Pull-to-refresh reruns both requests; getData stops the refresh animation through
        // finishRefresh on both success and handled error.
        refreshLayout.setOnRefreshListener((layout) -> {
            refreshLayout.setEnableLoadMore(true);

            getAds();

            getData();
        });

        getAds();
        getData();
    }

    private void getAds() {

        String adsPosition = "8001";

        if (TextUtils.isEmpty(adsPosition))
            return;

        HttpFactory.INSTANCE.getService(AdApi.class)
                .getAdsData(adsPosition + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<AdCollection>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> result) {
                        // The banner is reset before the scan, so a response with no items, or
                        // with none at position 8001, leaves it hidden with no click handler.
                        ivAd.setVisibility(View.GONE);
                        ivAd.setOnClickListener(null);
                        mAdapter.notifyDataSetChanged();
                        if (result.getItems() == null) {
                            return;
                        }

                        // Only collections at position 8001 are used, and from each only the first
                        // image of the first ad; if several match, the last one processed wins.
                        for (int i = 0; i < result.getItems().size(); i++) {
                            AdCollection adCollection = result.getItems().get(i);
                            if (adCollection.position == 8001) { // 广告图
                                // A null or empty ads or images list throws here and is caught; if
                                // that happens before setVisibility, the banner stays hidden from
                                // the reset above.
                                try {
                                    ImageUtil.getInstance().displayImage(getActivity(), ivAd, adCollection.ads.get(0).images.get(0).url);
                                    ivAd.setVisibility(View.VISIBLE);
                                    // A tap passes the ad's dispatch string to Dispatcher; when
                                    // the string is empty the banner is shown but does nothing on
                                    // tap.
                                    if (!TextUtils.isEmpty(adCollection.ads.get(0).dispatch)) {
                                        ivAd.setOnClickListener(v -> Dispatcher.dispatch(adCollection.ads.get(0).dispatch, getActivity()));
                                    } else {
                                        ivAd.setOnClickListener(null);
                                    }
                                    // The banner height is a third of the screen width, so 1080 px
                                    // wide gives 360 px; the adapter is notified so the header is
                                    // laid out again.
                                    ivAd.getLayoutParams().height = imgWidth / 3;
                                    mAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        // A handled error returns the banner to its hidden, unclickable state.
                        ivAd.setVisibility(View.GONE);
                        ivAd.setOnClickListener(null);
                        mAdapter.notifyDataSetChanged();
                    }

                });
    }

    private void getData() {
        HttpFactory.INSTANCE.getService(GroupApi.class)
                .getGroups("10014")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<AppInfoBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<AppInfoBean> result) {
                        refreshLayout.finishRefresh();

                        // The list is rebuilt on every success, so a refresh replaces the rows
                        // rather than appending to them.
                        groupItems.clear();

                        // All returned items are wrapped into one GroupItem, so the adapter gets a
                        // single row that holds the full list; null or zero items show the common
                        // empty layout instead.
                        if (result.items != null && result.items.size() > 0) {
                            GroupItem groupItem = new GroupItem();
                            groupItem.setList(result.items);
                            groupItems.add(groupItem);
                            mAdapter.removeEmptyView();
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        }

                        // A success hides the error panel that onError may have shown earlier.
                        rlError.setVisibility(View.GONE);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        refreshLayout.finishRefresh();
                        // A handled error shows the empty layout but leaves groupItems as they
                        // were.
                        mAdapter.setEmptyView(R.layout.common_empty);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        rlError.setVisibility(View.VISIBLE);
                    }

                });
    }
}
