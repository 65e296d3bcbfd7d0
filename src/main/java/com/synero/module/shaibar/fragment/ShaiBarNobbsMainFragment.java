/*
 * Shows a pull-to-refresh feed of forum posts for one topic id, kept in a single Pagination list
 * whose first entry is always a header (show type 7) that carries the top ad. viewRefresh resets
 * paging and requests both the feed and the ads, while viewLoadMore requests the next page until
 * the pagination is marked ended. On page one the response rebuilds the categories entry and the
 * topic rows (type 6). Each page then appends post rows (type 5), and the adapter renders this
 * same list object. A broadcast receiver patches like and comment counts on posts already listed,
 * resume and unhide poll for new replies, and pause reports a visit log.
 */
package com.synero.module.shaibar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarFaTieActivity;
import com.synero.module.shaibar.adapter.ShaiBarbbsMainTypeAdapter;
import com.synero.module.shaibar.bean.NoticeBean;
import com.synero.module.shaibar.bean.ShaiBarCircleItemBean;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.bean.ShaiBarThreadsDetailBean;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.http.ShaiBarNewApi;
import com.synero.module.shaibar.widget.SimpleDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.text.DecimalFormat;

import okhttp3.FormBody;

import org.json.JSONObject;

public class ShaiBarNobbsMainFragment extends BaseFragment {

    /**
     * Static, so one value is shared by every instance; getConfig sets it from "baoliao_reward"
     * rounded to a whole number, and it stays 0 until that succeeds.
     */
    public static int REWARD_CONFIG = 0;  //打赏配置

    private static final String PARAMS_SHOWTITLE = "showTitle";
    private static final String PARAMS_SHOWBACK = "showBack";

    /**
     * Sent with every feed request; stays null when the fragment has no arguments.
     */
    private String top_id;

    private BaseWiseActivity mActivity;
    private PullToRefreshRecycleView ptr_view;
    private Button releaseBtn;
    private RecyclerView recyclerView;
    private ShaiBarbbsMainTypeAdapter bbsTypeAdapter;
    private boolean showBack=true;
    private boolean showTitle=true;
    /**
     * Shown in the title bar and also written into the visit log that onPause sends.
     */
    private String title="";

    /**
     * Circle preselected for the new-post screen, taken from page-one categories; null until such
     * a page has loaded.
     */
    private String default_CircleId;
    private String default_CircleName;

    private SimpleDialog simpleDialog;

    /**
     * Stores all four values in the arguments Bundle, and onCreate reads them back from there.
     */
    public static ShaiBarNobbsMainFragment newInstance(String topicId, boolean showTitle,String title,boolean showBack) {
        ShaiBarNobbsMainFragment fragment = new ShaiBarNobbsMainFragment();
        Bundle args = new Bundle();
        args.putBoolean(PARAMS_SHOWTITLE, showTitle);
        args.putString("title", title);
        args.putBoolean(PARAMS_SHOWBACK, showBack);
        args.putString("top_id", topicId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host is a BaseWiseActivity; the receiver is registered and later
        // unregistered on this same activity.
        mActivity = (BaseWiseActivity) getActivity();

        setContentView(R.layout.shaibar_bbs_fragment_main);

        // Without arguments the title bar is never set up and top_id stays null.
        if (getArguments() != null) {
            top_id = getArguments().getString("top_id");
            showTitle=getArguments().getBoolean(PARAMS_SHOWTITLE,true);
            showBack=getArguments().getBoolean(PARAMS_SHOWBACK,true);
            // An empty title argument keeps the default "".
            if (!TextUtils.isEmpty(getArguments().getString("title"))) {
                title=getArguments().getString("title");
            }
            if (showTitle) {
                // The back icon is hidden rather than removed when showBack is false.
                setTitleView(title).getLeftImage().setVisibility(showBack?View.VISIBLE:View.GONE);
            }
        }

        // 头部占位项，始终位于列表第一位
        ShaiBarHomeTypeBean typeBean = new ShaiBarHomeTypeBean();
        typeBean.setShow_type(7);
        // getAdsAll writes the top ad into index 0, so this entry must exist before the first
        // viewRefresh.
        mPagination.add(typeBean);

        // Must run before viewRefresh, because the response handlers use ptr_view and
        // bbsTypeAdapter.
        initView();

        viewRefresh();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("change_bbs_tab");
        intentFilter.addAction("com.synero.datarefresh");
        intentFilter.addAction("com.synero.replyShaiBarMainFragment");
        // Registered as not exported, so only broadcasts sent from inside this app reach the
        // receiver.
        ContextCompat.registerReceiver(mActivity, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Runs once per creation, not on refresh, so the reward value is fetched a single time per
        // fragment.
        getConfig();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mReceiver != null)
            mActivity.unregisterReceiver(mReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Polls for new replies only when the fragment becomes visible and a user is logged in.
        if (!hidden && UserUtils.INSTANCE.isLogin()) {
            getNotice();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume(); //继续播放视频

        if (UserUtils.INSTANCE.isLogin()) {
            getNotice();
        }
        // Stores the entry time under TAG; onPause reads it back to compute the stay time.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://41300?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause(); //暂停播放视频
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        // The visit log is serialized to JSON and URL-encoded, because it travels as the detail
        // query parameter of the dispatch URI.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatVisitLogBean(unique_id + "", "41300",
                NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG) + "", NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG) + "",
                NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG) + "", NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch() + "",
                "", NativeStatVisitLogRefControl.INSTANCE.get_dispatch() + "", "0", title + "", "", "", "", "", ""))));
        // Clears the stored dispatch once the log is sent, so the next page does not reuse it.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

    /**
     * 初始化view和控件
     */
    private void initView() {

        //发帖
        releaseBtn = (Button) getContentView().findViewById(R.id.release_Btn);
        releaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the new-post screen only for logged-in users, passing the default circle,
                // which may still be null before page one loads.
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(), ShaiBarFaTieActivity.class);
                    intent.putExtra("fromtype", "1");
                    intent.putExtra("CircleId", default_CircleId);
                    intent.putExtra("CirlceName", default_CircleName);
                    startActivity(intent);
                }
            }
        });

        // One dialog is reused, so each showNoticeDialog call replaces its texts and listeners.
        simpleDialog = new SimpleDialog(getActivity());

        ptr_view = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);
        recyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(recyclerView);

        // The adapter holds the same list object as mPagination, so later adds and removes show up
        // after a notify call.
        bbsTypeAdapter = new ShaiBarbbsMainTypeAdapter(mPagination.list);
        recyclerView.setAdapter(bbsTypeAdapter);

        ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // Resets paging so the fetch starts over; the success handler rebuilds the list when the
        // page is 1.
        mPagination.reset();
        getHttpData();

        // Ads are fetched again only on refresh, never on load-more.
        getAdsAll();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // end is set by the success handler once current_page reaches page_count, which stops
        // further requests.
        if (!mPagination.end) {
            getHttpData();
        }
    }


    /**
     * 重写广播类，回调时将值传入
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finds the first post whose id matches thread_id. isLike "1" adds one to likes_ct,
            // for example "4" becomes "5". Any other value adds one to comments_ct and puts the
            // reply at the top of that post's comments. Both counts must hold integer strings for
            // Integer.valueOf.
            if (intent.getAction().equals("com.synero.replyShaiBarMainFragment")) {
                ShaiBarPostsDataBean replyCommentItem = (ShaiBarPostsDataBean) intent.getSerializableExtra("ShaiBarPostsDataBean");
                String thread_id = intent.getStringExtra("thread_id");
                String isLikeString = intent.getStringExtra("isLike");
                for (int i = 0; i <= mPagination.list.size() - 1; i++) {
                    if (mPagination.list.get(i).getBaoliaoItem() != null && thread_id.equals(mPagination.list.get(i).getBaoliaoItem().getId())) {
                        String commentsCtString = mPagination.list.get(i).getBaoliaoItem().getLikes_ct();
                        if ("1".equals(isLikeString)) {//点赞
                            mPagination.list.get(i).getBaoliaoItem().setLikes_ct((Integer.valueOf(commentsCtString) + 1) + "");
                            bbsTypeAdapter.notifyItemChanged(i);
                        } else {
                            commentsCtString = mPagination.list.get(i).getBaoliaoItem().getComments_ct();
                            mPagination.list.get(i).getBaoliaoItem().setComments_ct((Integer.valueOf(commentsCtString) + 1) + "");
                            mPagination.list.get(i).getBaoliaoItem().getComments().add(0, replyCommentItem);
                            bbsTypeAdapter.notifyItemChanged(i);
                        }
                        break;
                    }
                }
            }

            // Overwrites likes_ct with the broadcast value on every matching post; there is no
            // break, so duplicates of the thread are all updated.
            if (intent.getAction().equals("com.synero.datarefresh")) {
                String thread_id = intent.getStringExtra("thread_id");
                String like = intent.getStringExtra("likes");
                for (int i = 0; i < mPagination.list.size(); i++) {
                    if (mPagination.list.get(i).getBaoliaoItem() != null && thread_id.equals(mPagination.list.get(i).getBaoliaoItem().getId())) {
                        mPagination.list.get(i).getBaoliaoItem().setLikes_ct(like + "");
                        bbsTypeAdapter.notifyItemChanged(i);
                    }
                }
            }

        }
    };

    /**
     * List order: header at 0, then on page one the categories entry and topic rows, then posts
     * from every page in arrival order.
     */
    private Pagination<ShaiBarHomeTypeBean> mPagination = new Pagination<>();
    /**
     * Fixed order key sent with every feed request.
     */
    private String bbsorder = "reply";

    private void getHttpData() {
        // The loading dialog is closed on success, on error and on completion, so it closes
        // whichever way the request ends.
        showDialog();

        HttpFactory.INSTANCE.getService(ShaiBarApi.class)
                .getNoBBSHomeData(mPagination.page + "", bbsorder + "", top_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShaiBarHomeTypeBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(ShaiBarHomeTypeBean data) {

                        // For example, current_page 3 with page_count 3 ends paging, and
                        // viewLoadMore then stops requesting.
                        if (data.getBaoliao().get_meta().current_page >= data.getBaoliao().get_meta().page_count) {
                            mPagination.end();
                        }

                        // Page one is a full rebuild; later pages only append posts.
                        if (mPagination.page == 1) {
                            // 保留第一项头部，清除其余
                            for (int i = mPagination.list.size() - 1; i >= 1; i--) {
                                mPagination.list.remove(i);
                            }

                            if (data.getCategorys() != null) {
                                // Caches the category items as JSON in preferences under
                                // "shaibar_circle_categorys".
                                PreferenceUtil.putString(getContext(), "shaibar_circle_categorys", JSONUtils.toJson(data.getCategorys().getItems()));

                                // A second type-7 entry, at index 1, carries the categories, while
                                // index 0 keeps only the ad.
                                ShaiBarHomeTypeBean shaiBarHomeTypeBean = new ShaiBarHomeTypeBean();
                                shaiBarHomeTypeBean.setShow_type(7);
                                shaiBarHomeTypeBean.setCategorys(data.getCategorys());
                                mPagination.add(shaiBarHomeTypeBean);

                                if (data.getCategorys().getItems() != null && !data.getCategorys().getItems().isEmpty()) {
                                    for (ShaiBarCircleItemBean item : data.getCategorys().getItems()) {
                                        // There is no break, so if several items have
                                        // default_choose "1", the last one wins.
                                        if ("1".equals(item.getDefault_choose())) {
                                            default_CircleId = item.getId();
                                            default_CircleName = item.getName();
                                        }
                                    }
                                    // If no item is marked, or the marked one lacks an id or name,
                                    // the first item is used instead.
                                    if (TextUtils.isEmpty(default_CircleId) || TextUtils.isEmpty(default_CircleName)) {
                                        default_CircleId = data.getCategorys().getItems().get(0).getId();
                                        default_CircleName = data.getCategorys().getItems().get(0).getName();
                                    }
                                }

                            }

                            if (data.getTopics() != null) {
                                // Caches the topic items as JSON under "shaibar_topics".
                                PreferenceUtil.putString(getContext(), "shaibar_topics", JSONUtils.toJson(data.getTopics().getItems()));
                                //话题
                                if (data.getTopics().getItems() != null) {
                                    for (int i = 0; i < data.getTopics().getItems().size(); i++) {
                                        ShaiBarHomeTypeBean.HuatiBean.HuatiItemsBean huatiItemsBean = data.getTopics().getItems().get(i);
                                        // Records each topic's 0-based position in the response;
                                        // the first topic gets 0.
                                        huatiItemsBean.setHuatiIndex(i);
                                        ShaiBarHomeTypeBean typeBean = new ShaiBarHomeTypeBean();
                                        typeBean.setShow_type(6);
                                        typeBean.setHuatiItemsBean(huatiItemsBean);
                                        mPagination.add(typeBean);
                                    }
                                }
                            }
                        }

                        //宝料
                        for (ShaiBarThreadsDetailBean item : data.getBaoliao().getItems()) {
                            ShaiBarHomeTypeBean typeBean = new ShaiBarHomeTypeBean();
                            typeBean.setShow_type(5);
                            typeBean.setBaoliaoItem(item);
                            mPagination.add(typeBean);
                        }

                        // Both completions are called because the same handler serves
                        // pull-to-refresh and load-more.
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                        // The page advances only on success, so a failed page is requested again
                        // with the same number.
                        mPagination.pageAdd();
                        bbsTypeAdapter.notifyDataSetChanged();

                        dismissDialog();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // No page advance here, and the list is left unchanged on failure.
                        super.onHandleError(errorMsg);
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();

                        dismissDialog();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissDialog();
                    }

                });

    }

    /**
     * 新版的通知
     */
    private void getNotice() {
        HttpFactory.INSTANCE.getService(ShaiBarNewApi.class)
                .getNotice("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NoticeBean>(mActivity) {
                    @Override
                    protected void onHandleSuccess(NoticeBean data) {
                        // new_replies must be an integer string; the dialog appears only for a
                        // count above 0, for example "3".
                        if (data.getNew_replies() != null && Integer.parseInt(data.getNew_replies()) > 0) {
                            showNoticeDialog(data.getNew_replies());
                        }
                    }
                });
    }

    private void showNoticeDialog( final String newnum) {
        simpleDialog.setMybtnLeftText("忽略");
        simpleDialog.setMyRightText("查看");
        simpleDialog.setMyTitle("你收到了" + newnum + "条新评论");
        simpleDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the back key, so only the two buttons can close the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        simpleDialog.setMybtnLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore: closes the dialog and then posts cancelNotice; a toast appears only for
                // code 0, and errors are dropped.
                simpleDialog.dismiss();
                FormBody.Builder bodyBuidler = new FormBody.Builder();
                bodyBuidler.add("access_token", "");
                HttpFactory.INSTANCE.getService(ShaiBarNewApi.class)
                        .cancelNotice(bodyBuidler.build())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Observer<DataResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(DataResult dataResult) {
                                if (dataResult.getCode() == 0) {
                                    showToast(dataResult.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });
        simpleDialog.setMybtnRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // View: dispatches the replies route first, then closes the dialog.
                Dispatcher.dispatch("native://" + "41300" + "/?act=replies", getContext());
                simpleDialog.dismiss();
            }
        });
        simpleDialog.show();

    }

    //广告
    private void getAdsAll() {

        String adBatchs = "";
        // Builds the comma-separated position list sent to the ad service; here it holds a single
        // position.
        adBatchs = addAdBatchs(adBatchs, "41301");

        if (TextUtils.isEmpty(adBatchs))
            return;

        HttpFactory.INSTANCE.getService(AdApi.class)
                .getAdsData(adBatchs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<AdCollection>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> data) {

                        // With no items, the header keeps whatever ad it already has.
                        if (data.getItems() == null)
                            return;

                        for (int i = 0; i < data.getItems().size(); i++) {
                            AdCollection item = data.getItems().get(i);

                            // Only an item with position 41301 is stored on the header, and index
                            // 0 is re-notified on each pass through the loop.
                            if (item.position == 41301) {
                                mPagination.list.get(0).adsTopApp = item;
                            }
                            bbsTypeAdapter.notifyItemChanged(0);

                        }
                    }
                });
    }

    private String addAdBatchs(String adBatchs, String adPos) {
        // Skips an empty or "0" position. Otherwise it appends with a comma only when the string
        // is non-empty, so "" becomes "41301" and "41301" plus "41302" becomes "41301,41302".
        if (!TextUtils.isEmpty(adPos) && !"0".equals(adPos)) {
            if (adBatchs.length() > 0) {
                adBatchs += ",";
                adBatchs += adPos;
            }else{
                adBatchs+=adPos;
            }
        }
        return adBatchs;
    }

    private void getConfig() {
        HttpFactory.INSTANCE.getService(ShaiBarApi.class)
                .getConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DataResult entity) {
                        // Only code 0 is parsed; other codes and network errors leave
                        // REWARD_CONFIG unchanged.
                        if (entity.getCode() == 0) {
                            try {
                                // The data is read as JSON text. getString throws when
                                // "baoliao_reward" is missing, and the catch then leaves the value
                                // unchanged.
                                JSONObject mJSONObject = new JSONObject(entity.getData().toString());
                                if (!TextUtils.isEmpty(mJSONObject.getString("baoliao_reward"))) {
                                    // DecimalFormat "0" rounds half-even to a whole number, so 3.7
                                    // gives 4 and 2.5 gives 2.
                                    REWARD_CONFIG = Integer.parseInt(new DecimalFormat("0").format(mJSONObject.getDouble("baoliao_reward")));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Releases every video player when the view is destroyed, to go with the pause and resume
        // handling above.
        super.onDestroyView();

        //释放所有
        Jzvd.releaseAllVideos();
    }
}
