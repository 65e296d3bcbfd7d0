/*
 * Shows the main activity list: a header with optional back and QR buttons, a pull-to-refresh
 * RecyclerView fed by ListRecyclerAdapter, and a ConditionView filter panel that slides down over
 * it. The list always holds a condition row, with an ad row before it once ads arrive; getAds and
 * loadActivityList run independently and each inserts its own rows. A page-1 response rebuilds the
 * list through resetData, while later pages append, and mPage and pageEnd decide whether scrolling
 * loads more. Choosing tags replaces selectedTagsEntity and reloads from page 1. Visit times are
 * recorded on resume and sent as a dispatched log URL on pause.
 */
package com.synero.module.saasactivity.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.NetworkUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.adapter.ListRecyclerAdapter;
import com.synero.module.saasactivity.entity.ActivityEntity;
import com.synero.module.saasactivity.entity.ActivityItemEntity;
import com.synero.module.saasactivity.entity.DTO.ActivityListDTO;
import com.synero.module.saasactivity.entity.SelectedTagsEntity;
import com.synero.module.saasactivity.services.ActivityService;
import com.synero.module.saasactivity.util.ActivityConstant;
import com.synero.module.saasactivity.view.ConditionView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ActivityMainFragment extends BaseFragment {


    private ImageView iv_back;
    private ImageButton ib_barcode;

    private PullToRefreshRecycleView ptr_view;
    private ListRecyclerAdapter mAdapter;
    private ConditionView conditionView;

    private LinearLayout conditionButton;

    /**
     * Last ad collection received; kept so resetData can put the ad row back after clearing the
     * list.
     */
    private AdCollection adCollection = null;
    /**
     * Last page number the server reported; scrolling to the end requests mPage + 1.
     */
    private int mPage = 1;
    /**
     * Set once the reported page reaches the page count; it stops further load-more requests.
     */
    private boolean pageEnd = false;

    /**
     * Current filter: each list request sends its state, area and tag ids, and the condition row
     * displays this same object.
     */
    private SelectedTagsEntity selectedTagsEntity = new SelectedTagsEntity();

    private boolean needBack = true;
    private boolean needQRcode = true;

    /**
     * Single-flag variant; the QR button is always shown.
     */
    public static ActivityMainFragment newInstance(boolean needBack) {

        ActivityMainFragment fragment = new ActivityMainFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("needBack", needBack);
        bundle.putBoolean("needQRcode", true);

        fragment.setArguments(bundle);
        return fragment;
    }


    public static ActivityMainFragment newInstance(boolean needBack, boolean needQRcode) {

        ActivityMainFragment fragment = new ActivityMainFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("needBack", needBack);
        bundle.putBoolean("needQRcode", needQRcode);

        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key defaults to true, which matches the field initialisers.
        if (getArguments() != null) {
            needBack = getArguments().getBoolean("needBack", true);
            needQRcode = getArguments().getBoolean("needQRcode", true);
        }

        // The flags must be read before initView, because initView sets the buttons' visibility
        // from them.
        setContentView(R.layout.activity_fragment_main);
        initView();
    }

    private void initView() {
        RelativeLayout rlStatusBar = (RelativeLayout) getContentView().findViewById(R.id.rlStatusBar);
        // Sizes the status-bar spacer to the real status bar height. Any exception is swallowed,
        // which leaves the layout's own height in place.
        try {
            ViewGroup.LayoutParams layoutParams = rlStatusBar.getLayoutParams();
            layoutParams.height = ImmersionBar.getStatusBarHeight(getActivity());
            rlStatusBar.setLayoutParams(layoutParams);
        } catch (Exception e) {
        }

        iv_back = (ImageView) getContentView().findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });

        if (needBack) {
            iv_back.setVisibility(View.VISIBLE);
        } else {
            iv_back.setVisibility(View.GONE);
        }


        ib_barcode = (ImageButton) getContentView().findViewById(R.id.ib_barcode);
        ib_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://qrcode/?act=index", getContext());
            }
        });
        if (needQRcode) {
            ib_barcode.setVisibility(View.VISIBLE);
        } else {
            ib_barcode.setVisibility(View.GONE);
        }

        conditionButton = (LinearLayout) getContentView().findViewById(R.id.conditionButton);
        conditionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel: GONE means slide it in, and any other state means slide it
                // out.
                if (conditionView.getVisibility() == View.GONE) {

                    hideConditionView(false);
                } else {

                    hideConditionView(true);
                }
            }
        });


        // The label is set before the condition row is built, so the row shows it from the start.
        selectedTagsEntity.getStateTag().setName("热门");
        ptr_view = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);
        // The adapter starts with only the condition row, so the filters are visible before any
        // response arrives.
        ActivityEntity toDoActivityEntity = new ActivityEntity();
        toDoActivityEntity.type = ListRecyclerAdapter.VIEW_TYPE_CONDITION;
        toDoActivityEntity.conditionEntity = selectedTagsEntity;
        List<ActivityEntity> initDatas = new ArrayList<>();
        initDatas.add(toDoActivityEntity);
        mAdapter = new ListRecyclerAdapter(initDatas);

        conditionView = (ConditionView) getContentView().findViewById(R.id.conditionView);
        conditionView.setTagSelectListener(new ConditionView.TagSelectListener() {
            @Override
            public void success(SelectedTagsEntity selectedTagsEntity) {
                // Replaces the filter object. The page-1 reload that follows rebuilds the
                // condition row through resetData with this new instance.
                ActivityMainFragment.this.selectedTagsEntity = selectedTagsEntity;
                loadActivityList(1);
                hideConditionView(true);
            }
        });


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ptr_view.getRefreshableView().setLayoutManager(linearLayoutManager);
        ptr_view.getRefreshableView().setAdapter(mAdapter);
        ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads both the ads and page 1.
                getAds();
                loadActivityList(1);
            }
        });
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Once pageEnd is set, reaching the last item does nothing.
                if (!pageEnd) {
                    loadActivityList(mPage + 1);
                }
            }
        });

        // Initial load; the ads and the first page are requested side by side.
        getAds();
        loadActivityList(1);


    }

    // 刷新时重置一下
    private void resetData() {
        // Runs only for page-1 results. It empties the list, then rebuilds it as [ad, condition]
        // or, with no ads yet, [condition]; the caller notifies the adapter afterwards.
        mAdapter.clear();

        if (adCollection != null) {
            ActivityEntity adEntity = new ActivityEntity();
            adEntity.type = ListRecyclerAdapter.VIEW_TYPE_AD;
            adEntity.ads = adCollection;

            mAdapter.add(0, adEntity);
        }

        ActivityEntity toDoActivityEntity = new ActivityEntity();
        toDoActivityEntity.type = ListRecyclerAdapter.VIEW_TYPE_CONDITION;
        toDoActivityEntity.conditionEntity = selectedTagsEntity;
        mAdapter.add(toDoActivityEntity);

    }

    /**
     * 获取广告
     */
    private void getAds() {

        // Requests ads on the IO scheduler and delivers the result on the main thread.
        HttpFactory.INSTANCE.getService(AdApi.class).getAdsData("1201")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<AdCollection>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> metaData) {
                        if (metaData.getItems() == null) {
                            return;
                        }
                        // Only the first collection is used; an empty list leaves any earlier ad
                        // row as it is.
                        if (metaData.getItems().size() > 0) {
                            adCollection = metaData.getItems().get(0);

                            // Swaps out an existing ad row instead of stacking a second one.
                            // get(0) always exists because the condition row is never removed
                            // without being added back.
                            if (mAdapter.get(0).type == ListRecyclerAdapter.VIEW_TYPE_AD) {
                                mAdapter.removeAt(0);
                            }
                            ActivityEntity adEntity = new ActivityEntity();
                            adEntity.type = ListRecyclerAdapter.VIEW_TYPE_AD;
                            adEntity.ads = adCollection;
                            mAdapter.add(0, adEntity);

                            mAdapter.notifyDataSetChanged();
                        }

                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The offline panel appears only if the device also reports no connection.
                        showNoInternetNotice();
                    }
                });
    }

    /**
     * 加载活动列表
     */
    private void loadActivityList(int page) {
        // Sends the three filter ids and the page number, subscribes on a new thread and handles
        // the result on the main thread.
        HttpFactory.INSTANCE.getService(ActivityService.class).getActvityList(selectedTagsEntity.getStateTag().getId(), selectedTagsEntity.getAreaTag().getId(), selectedTagsEntity.getTagTag().getId(), page).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ActivityListDTO>(getActivity()) {
            @Override
            protected void onHandleSuccess(ActivityListDTO activityListDTO) {
                // Tests the page the server reports, not the page that was requested.
                if (activityListDTO.get_meta().getCurrent_page() == 1) {
                    resetData();
                }

                // Style 1 packs two items per row. For 5 items, i takes 0, 2 and 4, giving rows
                // (0,1), (2,3) and (4,null). Any other style gives one single-item row per item.
                if (ActivityConstant.Style_Activity_Show == 1) {
                    for (int i = 0; i < activityListDTO.getItems().size(); i = i + 2) {
                        ActivityItemEntity leftItemEntity = activityListDTO.getItems().get(i);
                        ActivityItemEntity rightItemEntity = null;
                        if (i + 1 < activityListDTO.getItems().size()) {
                            rightItemEntity = activityListDTO.getItems().get(i + 1);
                        }
                        ActivityEntity dataEntity = new ActivityEntity();
                        dataEntity.type = ListRecyclerAdapter.VIEW_TYPE_LIST;
                        dataEntity.leftItemEntity = leftItemEntity;
                        dataEntity.rightItemEntity = rightItemEntity;
                        mAdapter.add(dataEntity);
                    }
                } else {
                    for (int i = 0; i < activityListDTO.getItems().size(); i++) {
                        ActivityEntity dataEntity = new ActivityEntity();
                        dataEntity.type = ListRecyclerAdapter.VIEW_TYPE_LIST_ONLY;
                        dataEntity.leftItemEntity = activityListDTO.getItems().get(i);
                        mAdapter.add(dataEntity);
                    }
                }


                mAdapter.notifyDataSetChanged();

                // Example: current page 2 of a page count of 3 leaves pageEnd false, so the next
                // scroll asks for page 3; on page 3, pageEnd becomes true.
                mPage = activityListDTO.get_meta().getCurrent_page();
                pageEnd = mPage >= activityListDTO.get_meta().getPage_count();
            }

            @Override
            protected void onHandleError(ErrorMsg errorMsg) {
                super.onHandleError(errorMsg);

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // onComplete is not called after an error, so both indicators are stopped here.
                ptr_view.onRefreshComplete();
                ptr_view.onLoadingMoreComplete();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Stops both indicators, because the request may have come from a refresh or from
                // loading more.
                ptr_view.onRefreshComplete();
                ptr_view.onLoadingMoreComplete();
            }
        });
    }


    /**
     * With hidden true, slides the panel from 0 up by one screen height and then sets it GONE.
     * With hidden false, makes it visible, calls restView and slides it from minus one screen
     * height down to 0.
     */
    private void hideConditionView(boolean hidden) {
        float startP1 = 0;
        float startP2 = -DensityUtil.getHeight(getContext());
        float endP1;
        float endP2;
        if (hidden) {
            endP1 = startP2;
            endP2 = startP1;
        } else {

            endP1 = startP1;
            endP2 = startP2;
            conditionView.setVisibility(View.VISIBLE);
            conditionView.restView();
        }
        TranslateAnimation mAnimation = new TranslateAnimation(
                0, 0,//X轴的开始位置,X轴的结束位置
                endP2, endP1//Y轴开始位置，Y轴结束位置
        );

        mAnimation.setInterpolator(new LinearInterpolator());
        // The slide is linear and lasts 300 ms.
        mAnimation.setDuration(300);
        mAnimation.setStartOffset(0);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the hide path sets GONE, and only after the slide ends, so the panel stays
                // visible while it moves out.
                if (hidden) {
                    conditionView.setVisibility(View.GONE);
                }

                conditionView.getLeft();
                conditionView.getWidth();
                conditionView.getHeight();
                // Removes the finished animation from the view.
                conditionView.clearAnimation();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        conditionView.startAnimation(mAnimation);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the entry time under TAG and sets this screen's dispatch URL; onPause reads both
        // back.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://41100?act=index");
    }


    @Override
    public void onPause() {
        super.onPause();

        // Stores the exit time under the same key, so the stay time is measured from the time set
        // in onResume.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        String url = "native://nativestat/?act=visitlog&detail=";
        String detail = "";
        // Builds the visit record from the unique id, the page code, the in, out and stay times,
        // and the referring and current dispatch values; the remaining fields are fixed strings.
        NativeStatVisitLogBean nativeStatVisitLogBean = new NativeStatVisitLogBean(
                unique_id + "",
                "41100",
                NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG) + "",
                NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG) + "",
                NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG) + "",
                NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch() + "",
                "",
                NativeStatVisitLogRefControl.INSTANCE.get_dispatch() + "",
                "0",
                "活动", "", "", "", "", ""
        );
        detail = JSONUtils.toJson(nativeStatVisitLogBean);
        // URL-encodes the JSON so it can be carried as the value of the detail query parameter.
        url = url + URLEncoder.encode(detail);
        Dispatcher.dispatch(url);
        // Clears the current dispatch once the visit has been logged.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();

    }

    private void showNoInternetNotice() {
        // The panel and its retry listener are set up only when the device is offline.
        if (!NetworkUtils.isConnected()) {
            final RelativeLayout rlNotInternet = (RelativeLayout) getContentView().findViewById(R.id.rlNoInternet);
            rlNotInternet.setVisibility(View.VISIBLE);
            Button reConnectButton = (Button) getContentView().findViewById(R.id.reConnectButton);
            reConnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A retry reloads the ads and page 1 and hides the panel only if a connection
                    // now exists; otherwise the panel stays shown.
                    if (NetworkUtils.isConnected()) {
                        getAds();
                        loadActivityList(1);
                        rlNotInternet.setVisibility(View.GONE);
                    } else {
                        rlNotInternet.setVisibility(View.VISIBLE);
                    }


                }
            });
        }
    }
}
