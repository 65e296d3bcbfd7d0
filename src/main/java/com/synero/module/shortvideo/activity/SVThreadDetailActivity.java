/*
 * Shows one short-video thread, identified by the Intent extra "id", together with its paged
 * comment list. onCreate reads the id first, then builds the views, and initCommentView
 * immediately requests the first comment page; viewRefresh then loads the thread detail. When the
 * detail arrives, showContentCommentView fills in the author, text and counts, binds every click
 * handler to that result, and shows either a photo pager or a looping video depending on the feed
 * type. Liking, commenting, replying and the back key all share the activity's fields:
 * currentThreadLike, mPagination and the send button's current click listener.
 */
package com.synero.module.shortvideo.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseNoTObserver;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.bean.SVLikeCallBackBean;
import com.synero.module.shortvideo.bean.SVThreadCommentBean;
import com.synero.module.shortvideo.bean.SVThreadDetailBean;
import com.synero.module.shortvideo.fragment.SVPhotoViewFragment;
import com.synero.module.shortvideo.http.ShortVideoApi;
import com.synero.module.shortvideo.shareandreport.bean.ReportBean;
import com.synero.module.shortvideo.util.AddCreditUtil;
import com.synero.module.shortvideo.viewholder.SVThreadCommentViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Detail screen whose state outlives each request: threadId is set once in onCreate,
 * currentThreadLike mirrors the server's like flag, and tvSendComment's click listener is swapped
 * between posting a top-level comment and replying to a chosen comment.
 */
public class SVThreadDetailActivity extends BaseWiseActivity {

    /**
     * Fetched in onCreate; the keyboard helpers at the end of the class check it for null before
     * using it.
     */
    InputMethodManager inputMethodManager;
    /**
     * Read once from the "id" extra and sent with every request; if the extra is missing it stays
     * null, and the string concatenation used in the calls turns it into "null".
     */
    private String threadId;
    private ImageView ivViewback;
    private ImageView ivAvatar;
    private LinearLayout llTitleAuthor;
    private TextView tvName;
    private TextView tvZuoping;
    private TextView tvContentText;
    private LinearLayout llLike;
    private TextView tvLikeNum;
    private ImageView ivLike;
    private TextView tvCommentNum;
    private LinearLayout ll_comment;
    private TextView tvShare;
    private LinearLayout ll_share;

    private VideoView vvPlay;
    private ImageView ivPause;
    private ViewPager vpPhoto;
    private TabFragmentPagerAdapter mTabPagerAdapter;
    private List<BaseFragment> fragmentsList;

    private TextView tvGotoComment;
    private TextView tvSendCommentNum;
    private ImageView ivBackComment;
    private ImageView ivFinishComment;
    private PullToRefreshRecycleView ptrView;
    private RecyclerView rcyView;

    /**
     * Holds the loaded comments, the next page number to request and an end flag; load-more,
     * posting and the response handler all read or change it.
     */
    private Pagination<SVThreadCommentBean> mPagination = new Pagination<>();
    /**
     * Built over mPagination.list itself, so changes to the pagination list appear after
     * notifyDataSetChanged without handing the adapter a new list.
     */
    private LoadMoreRecycleAdapter<SVThreadCommentBean> mAdapter;

    public NoMenuEditText etComment;
    public TextView tvSendComment;
    private LinearLayout llSendComment;
    /**
     * 0 means not liked; it is seeded from the detail response and flipped only after a like or
     * unlike request succeeds, and it decides which request the next tap sends.
     */
    private int currentThreadLike = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_thread_detail_activity);

        setTitleView("");
        hideHeader();

        fragmentsList = new ArrayList<>();
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Must run before initView, because initCommentView fires the first comment request right
        // away and that request needs threadId.
        getIntentData();
        initView();
        //刷新
        viewRefresh();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        threadId = intent.getStringExtra("id");
    }

    private void initView() {
        ivViewback = findViewById(R.id.iv_viewback);
        ivViewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });
        // Content views are looked up first; showContentCommentView later binds listeners and data
        // to them once the detail response arrives.
        initContentView();
        initCommentView();
    }

    private void initContentView() {
        ivAvatar = findViewById(R.id.iv_avatar);
        llTitleAuthor = findViewById(R.id.ll_title_author);
        tvName = findViewById(R.id.tv_name);
        tvZuoping = findViewById(R.id.tv_zuoping);
        tvContentText = findViewById(R.id.tv_content_text);
        llLike = findViewById(R.id.ll_like);
        tvLikeNum = findViewById(R.id.tv_like_num);
        ivLike = findViewById(R.id.iv_like);
        tvCommentNum = findViewById(R.id.tv_comment_num);
        ll_comment = findViewById(R.id.ll_comment);

        tvShare = findViewById(R.id.tv_share);
        ll_share = findViewById(R.id.ll_share);

        vvPlay = findViewById(R.id.vv_play);
        ivPause = findViewById(R.id.iv_pause);
        vpPhoto = findViewById(R.id.vp_photo);
    }

    private void initCommentView() {
        tvGotoComment = findViewById(R.id.tv_goto_comment);
        tvSendCommentNum = findViewById(R.id.tv_send_comment_num);
        ivBackComment = findViewById(R.id.iv_back_comment);
        ivFinishComment = findViewById(R.id.tv_comment_finish);
        ptrView = findViewById(R.id.ptr_view);
        // Pull-down refresh is switched off, so the only paging trigger is the last-item-visible
        // listener below.
        ptrView.setPullToRefreshEnabled(false);
        rcyView = ptrView.getRefreshableView();
        initVerticalRecycleView(rcyView);
        mAdapter = new LoadMoreRecycleAdapter<SVThreadCommentBean>(R.layout.sv_thread_comment_item, SVThreadCommentViewHolder.class, mPagination.list);
        rcyView.setAdapter(mAdapter);
        ptrView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Once the end flag is set no further pages are requested; otherwise the request
                // uses mPagination.page, which the success handler advances.
                if (!mPagination.end) {
                    getCommentApiData(mPagination.page);
                }
            }
        });

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<SVThreadCommentBean>() {
            @Override
            public void onItemClick(EfficientAdapter<SVThreadCommentBean> adapter, View view, SVThreadCommentBean object, int position) {

            }
        });
        // A long press opens the bottom popup that offers reply, report and cancel for that
        // comment.
        mAdapter.setOnItemLongClickListener(new EfficientAdapter.OnItemLongClickListener<SVThreadCommentBean>() {
            @Override
            public void onLongItemClick(EfficientAdapter<SVThreadCommentBean> adapter, View view, SVThreadCommentBean object, int position) {
                showCommentPop(object);
            }
        });

        etComment = findViewById(R.id.et_comment);
        tvSendComment = findViewById(R.id.tv_send_comment);
        llSendComment = findViewById(R.id.ll_send_comment);
        //获取评论
        mPagination.reset();
        getCommentApiData(mPagination.page);
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        getApiData();
    }

    //获取评论
    private void getCommentApiData(final int page) {
        // All arguments go to the API as strings; "10" is the page size and the last argument is
        // sent empty.
        HttpFactory.INSTANCE.getService(ShortVideoApi.class)
                .getCommentByThreadId(threadId+"", page+"", "10", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<SVThreadCommentBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<SVThreadCommentBean> result) {
                        // A first-page response replaces the list instead of appending, so
                        // reloading after a new comment does not show duplicates.
                        if (page == 1) {
                            mPagination.clear();
                        }
                        // The end flag is set when the current page has reached the page count,
                        // for example current_page 3 of page_count 3; a response without _meta
                        // leaves the flag as it was.
                        if (result._meta != null && result._meta.current_page >= result._meta.page_count) {
                            mPagination.end();
                        }
                        if (result.getItems() != null && result.getItems().size() > 0) {
                            mPagination.addAll(result.getItems());
                        }
                        // The page advances even when the response has no items, so the next
                        // load-more asks for the following page.
                        mPagination.pageAdd();
                        mAdapter.notifyDataSetChanged();
                        // Both completion calls are made because this handler serves both the
                        // first load and load-more, and either kind of spinner may be active.
                        ptrView.onRefreshComplete();
                        ptrView.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // On failure the page is not advanced, so the next time the last item
                        // becomes visible the same page is requested again.
                        super.onHandleError(errorMsg);
                        ptrView.onRefreshComplete();
                        ptrView.onLoadingMoreComplete();
                    }
                });
    }

    //获取详情数据
    private void getApiData() {
        HttpFactory.INSTANCE.getService(ShortVideoApi.class)
                .getThreadDetailById(threadId+"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SVThreadDetailBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(SVThreadDetailBean result) {
                        // A null body is ignored, and the views keep whatever they showed before.
                        if (result != null) {
                            showContentCommentView(result);//显示详情内容信息视图界面
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                    }
                });
    }

    //显示详情内容评论界面
    private void showContentCommentView(final SVThreadDetailBean result) {
        //设置点赞
        currentThreadLike = result.getLiked();
        //头像
        ImageUtil.getInstance().displayCircleImage(getContext(), ivAvatar, result.getAvatar(), R.drawable.m_default_avatar);
        //作者
        llTitleAuthor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the author's page by passing a host-relative URL with the author's openid
                // to the Dispatcher.
                Dispatcher.dispatch(HostConstant.App_Host+"public/paike/mypaike.html?openId="+result.getOpenid(),getContext());
            }
        });
        tvName.setText("@" + result.getNickname());
        tvZuoping.setText("作品" + result.getFeed_ct());
        //点赞
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLikeOrUnLikeThread();//跳赞或取消赞
            }
        });
        //内容
        tvContentText.setText(result.getContent());

        // The like count is shown as received here, while the like and unlike callbacks show a
        // label in place of "0".
        tvLikeNum.setText(""+result.getLiked_text());
        // Only 1 gets the red icon. currentThreadLike is copied from the same getLiked value, and
        // gotoLikeOrUnLikeThread treats any value other than 0 as liked, so a value of 2 would
        // show the white icon yet send an unlike request.
        if (result.getLiked() == 1) {
            ivLike.setImageResource(R.drawable.sv_icon_fav_red);
        } else {
            ivLike.setImageResource(R.drawable.sv_icon_fav_white);
        }
        tvCommentNum.setText("" + result.getComment_ct_text());
        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentView();
            }
        });
        //分享
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thread text is used as both the share title and the share body.
                MyParams params = new MyParams();
                params.put("platform", "all");
                params.put("title", result.getContent());
                params.put("ct", result.getContent());
                params.put("url", result.getShare_url());
                // Falls back to an empty image when the thread has no image object or its cover is
                // empty, such as a video thread without a cover.
                if (result.getImage() != null && !TextUtils.isEmpty(result.getImage().getCover())) {
                    params.put("img", result.getImage().getCover());
                } else {
                    params.put("img", "");
                }
                // The share menu reports the user's choice through the callback below, which acts
                // on a few special platform values itself.
                Dispatcher.dispatch("native://share/?act=webshare" + Util.appendParams(params), getContext(), new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> params, Context context) {
                        // A callback without parameters does nothing.
                        if (params == null) {
                            return;
                        }
                        String code = (String) params.get("code");
                        String platform = (String) params.get("platform");
                        // Only code "200" is acted on: refresh reloads the detail, copy puts the
                        // share URL on the clipboard, and browser opens the share URL with an
                        // ACTION_VIEW intent. Any other platform value does nothing here.
                        if (code != null && code.equals("200")) {
                            if (platform != null && platform.equals("SHARE_MEDIA.REFRESH")) {
                                viewRefresh();
                                ToastUtils.showShort("刷新成功");
                            } else if (platform != null && platform.equals("SHARE_MEDIA.COPY")) {
                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(result.getShare_url());
                                ToastUtils.showShort("链接复制成功");
                            } else if (platform != null && platform.equals("SHARE_MEDIA.BROWSER")) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(result.getShare_url());
                                intent.setData(content_url);
                                startActivity(intent);
                            }
                        }
                    }
                });
                // Runs as soon as the share menu is dispatched, not after the callback reports a
                // result.
                AddCreditUtil.addCredit(getContext(),"sharePaike",threadId + "");
            }
        });

        // Opens the comment panel and also raises the keyboard on the input field.
        tvGotoComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentView();
                showInputMethodManager();
            }
        });
        ivBackComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCommentView();
            }
        });
        ivFinishComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCommentView();
            }
        });

        // Shows the server's formatted comment count followed by a fixed suffix.
        tvSendCommentNum.setText(result.getComment_ct_text() + "条评论");
        // The default send action posts a top-level comment; "0" is the quote id that means no
        // parent comment.
        tvSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment("0");
            }
        });
        //-------------------------切换------------------------
        //1图片 2视频
        if ("1".equals(result.getFeed_type())) {//显示图片
            // If the feed type is neither "1" nor "2", neither branch runs and the media views
            // keep their layout visibility.
            vvPlay.setVisibility(View.GONE);
            ivPause.setVisibility(View.GONE);
            vpPhoto.setVisibility(View.VISIBLE);
            initPhotoViewPager(result.getImage().getItems());
        } else if ("2".equals(result.getFeed_type())) {//显示视频
            vvPlay.setVisibility(View.VISIBLE);
            ivPause.setVisibility(View.VISIBLE);
            vpPhoto.setVisibility(View.GONE);
            // 视频
            vvPlay.setVideoURI(Uri.parse(result.getVideo_url()));
            // Each touch event pauses playback if the video is playing and resumes it otherwise,
            // switching the pause icon to match; returning false lets VideoView go on handling the
            // event.
            vvPlay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (vvPlay.isPlaying()) {
                        ivPause.setVisibility(View.VISIBLE);
                        vvPlay.pause();
                    } else {
                        ivPause.setVisibility(View.GONE);
                        vvPlay.start();
                    }
                    return false;
                }
            });
            // When the first run finishes, playback restarts and looping is turned on, so later
            // runs loop inside the player without coming back here.
            vvPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.start();
                    ivPause.setVisibility(View.GONE);
                    mp.setLooping(true);
                }
            });

            // Playback starts as soon as the video is prepared and the pause icon is hidden, so
            // the video autoplays.
            vvPlay.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    ivPause.setVisibility(View.GONE);
                    mp.start();
                }
            });
        }
    }



    private void gotoLikeOrUnLikeThread() {
        // The like row stays disabled until the request finishes, on success or on error, so
        // repeated taps cannot send overlapping requests.
        llLike.setEnabled(false);
        //调点赞
        if (currentThreadLike == 0) {
            HttpFactory.INSTANCE.getService(ShortVideoApi.class)
                    .postLikeThread(threadId+"","123456")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<SVLikeCallBackBean>(getActivity()) {
                        @Override
                        protected void onHandleSuccess(SVLikeCallBackBean result) {
                            ivLike.setImageResource(R.drawable.sv_icon_fav_red);//点赞成功
                            // A count of "0" is shown as the plain like label instead of a number.
                            if ("0".equals(result.getLiked_text())) {
                                tvLikeNum.setText("赞");
                            } else {
                                tvLikeNum.setText(result.getLiked_text()+"");
                            }
                            // The local flag flips only after the server confirms, so a failed
                            // request leaves the next tap sending the same request again.
                            currentThreadLike = 1;
                            llLike.setEnabled(true);
                        }

                        @Override
                        protected void onHandleError(ErrorMsg errorMsg) {
                            super.onHandleError(errorMsg);
                            llLike.setEnabled(true);
                        }
                    });

        } else {//取消赞
            HttpFactory.INSTANCE.getService(ShortVideoApi.class)
                    .deleteLikeThread(threadId+"")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<SVLikeCallBackBean>(getActivity()) {
                        @Override
                        protected void onHandleSuccess(SVLikeCallBackBean result) {
                            ivLike.setImageResource(R.drawable.sv_icon_fav_white);//取消成功
                            // The text set here is replaced straight away by the if/else below,
                            // which picks between the label and the count.
                            tvLikeNum.setText(result.getLiked_text());
                            if ("0".equals(result.getLiked_text())) {
                                tvLikeNum.setText("赞");
                            } else {
                                tvLikeNum.setText(result.getLiked_text()+"");
                            }
                            currentThreadLike = 0;
                            llLike.setEnabled(true);
                        }

                        @Override
                        protected void onHandleError(ErrorMsg errorMsg) {
                            super.onHandleError(errorMsg);
                            llLike.setEnabled(true);
                        }
                    });
        }
    }


    /**
     * Besides showing the panel, this resets the send button to top-level posting, so a reply
     * target picked from the popup is dropped.
     */
    private void showCommentView() {
        llSendComment.setVisibility(View.VISIBLE);
        tvSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment("0");
            }
        });
    }

    private void hideCommentView() {
        // The keyboard is hidden while the input field is still attached, and the send button is
        // reset to top-level posting just as in showCommentView.
        hideInputMethodManager();
        llSendComment.setVisibility(View.GONE);
        tvSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment("0");
            }
        });
    }

    /**
     * Rebuilds the photo pager on each detail load: old fragments are cleared, one fragment is
     * made per image URL, and a new adapter fixes its page count. An empty list gives zero pages.
     */
    private void initPhotoViewPager(List<String> list) {
        //给ViewPager设置适配器
        vpPhoto.setOffscreenPageLimit(4);
        fragmentsList.clear();

        for (int i=0;i<list.size();i++){
            SVPhotoViewFragment fragment = SVPhotoViewFragment.newInstance(list.get(i) + "");
            fragmentsList.add(fragment);
        }
        mTabPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        vpPhoto.setAdapter(mTabPagerAdapter);
        vpPhoto.setCurrentItem(0,false);//不使用页面切换动画
    }

    //评论
    public void postComment(String quoteCommentId){
        // Trimmed before the check, so input made only of spaces counts as empty and gives the
        // prompt toast.
        String content = etComment.getText().toString().trim();
        // When isLogin() is false, no request is sent from here.
        if (isLogin()){
            if (TextUtils.isEmpty(content)){
                showToast("请输入内容");
                return;
            }
            HttpFactory.INSTANCE.getService(ShortVideoApi.class)
                    .postThreadComment(threadId+"",content+"",quoteCommentId+"","")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseNoTObserver(getActivity()) {
                        @Override
                        protected void onHandleSuccess(DataResult t) {
                            // After a successful post the input is cleared, the panel is closed
                            // and the comments reload from the first page so the new comment
                            // appears. Failures go only to the base observer, so the typed text is
                            // kept.
                            etComment.setText("");
                            hideCommentView();
                            mPagination.reset();
                            getCommentApiData(mPagination.page);
                        }
                    });
        }


    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open comment panel and otherwise calls viewBack; either way it
        // returns true, so the superclass never handles the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (llSendComment.getVisibility()==View.VISIBLE){
                hideCommentView();
            }else {
                viewBack();
            }
            return true; // return ture表示不传递按键事件
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Shows a full-screen focusable popup anchored at the bottom; tapping its background, reply,
     * report or cancel dismisses it.
     */
    public void showCommentPop(final SVThreadCommentBean commentBean) {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View popView = inflater.inflate(R.layout.sv_comment_show_pop, null);
        // -1 means match-parent for both width and height, so the popup covers the screen and the
        // background tap lands on popView.
        final PopupWindow mShowDialog = new PopupWindow(popView, -1, -1, true);
        mShowDialog.setOutsideTouchable(true);
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });
        popView.findViewById(R.id.tv_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reply rebinds the send button to quote this comment's id; that target stays
                // until showCommentView, hideCommentView or a detail reload sets the top-level
                // listener again.
                tvSendComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postComment(commentBean.getId()+"");
                    }
                });
                showInputMethodManager();
                mShowDialog.dismiss();
            }
        });
        popView.findViewById(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report target is a ReportBean serialized to JSON and URL-encoded into the
                // route's detail parameter; this single-argument URLEncoder.encode uses the
                // platform's default charset.
                Dispatcher.dispatch("native://report?act=index&detail="+URLEncoder.encode(JSONUtils.toJson(new ReportBean("42600","paike_comment",commentBean.getId()+""))),getContext());
                mShowDialog.dismiss();
            }
        });
        popView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });
        //从底部弹出
        mShowDialog.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Closes the keyboard using the comment field's window token.
     */
    public void hideInputMethodManager(){
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
    }

    public void showInputMethodManager(){
        // The field is made focusable and given focus first, because showSoftInput only opens the
        // keyboard for the view that has input focus.
        etComment.setFocusable(true);
        etComment.setFocusableInTouchMode(true);
        etComment.requestFocus();
        if (inputMethodManager != null)
            inputMethodManager.showSoftInput(etComment,InputMethodManager.SHOW_FORCED);
    }

    /**
     * FragmentPagerAdapter over a fixed list; BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the
     * visible page reach the resumed state.
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        final int PAGE_COUNT;
        private List<BaseFragment> fragmentsList;

        public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            fragmentsList = fragments;
            // The count is frozen here, so later changes to the shared list are not reflected;
            // initPhotoViewPager builds a new adapter each time instead.
            PAGE_COUNT = fragments.size();
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment; FragmentPagerAdapter calls this only when the
            // fragment manager has no fragment stored for that position yet.
            return fragmentsList.get(position);
        }
    }
}
