/*
 * Shows one photo-album news item and lets the user like, collect, share and comment on it. On
 * create it reads the item id and title from the intent, wires the views and builds the comment
 * popup, then fetches the item detail. A successful fetch sets up the comment and share controls
 * and fills a pager with one photo fragment per content entry plus a final related-items page.
 * Each page change redraws a caption overlay in the body layout. The like and collect state live
 * in two boolean flags that are refreshed from the server on every resume and flipped only when a
 * toggle request succeeds.
 */
package com.synero.module.information.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.widget.NoMenuEditText;
import com.synero.module.information.R;
import com.synero.module.information.constant.InformationConstant;
import com.synero.module.information.constant.InformationHostConstant;
import com.synero.module.information.fragment.IFAlbumPhotoViewFragment;
import com.synero.module.information.fragment.IFAlbumRelationFragment;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.NewShareEventBean;
import com.synero.module.news.model.NewsDetail;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.CreditEventUtils;
import com.synero.module.library.util.Util;
import com.synero.module.retrofit.api.BaseNoTObserver;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * As the click listener, its onClick only reacts to the comment icon and count views, which are
 * registered with it only after the detail or a successful comment reports at least one comment.
 */
public class IFAlbumShowActivity extends BaseWiseActivity implements View.OnClickListener {
    /**
     * Number of children the body layout had before any caption overlay was added; pageSelected
     * uses it as the index of the single overlay it inserts and removes, so the overlay is always
     * the last child.
     */
    private int childCount;
    private LinearLayout bottomLayout, bottomLayout2;
    private NoMenuEditText content_edt;
    private TextView mTitle, mDesc, mPos1, mPos2;
    private RelativeLayout mBody;
    private Button mContent;
    private ImageView mShare, mCollect, mDianzan, mCommentImage;
    private TextView mCommentNum;
    private ViewPager mViewPager;
    private TabFragmentPagerAdapter mTabPagerAdapter;
    private PopupWindow mCommentPop;
    /**
     * Holds the photo fragments in content order and then one relation fragment, so the last index
     * is always the relation page; the adapter keeps a reference to this same list.
     */
    private List<BaseFragment> fragmentsList = new ArrayList<BaseFragment>();
    private NewsDetail newsDetail;
    private String oid, oTitle;
    /**
     * Indexed by page position in pageSelected, so photo page i shows the miaoshu of contents[i].
     */
    private List<NewsDetail.Content> contents;
    /**
     * Changed only in success callbacks of the check and toggle requests, so a failed request
     * leaves the flag and icon as they were.
     */
    private boolean iscollect = false;
    private boolean isdianzan = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_album_activity);
        // May be null if the intent lacks the extra; onResume skips both status checks in that
        // case.
        oid = getIntent().getStringExtra("id");
        oTitle = getIntent().getStringExtra("title");
        initView();

        showDialog();
        getNewsDetail(oid);
    }

    private void initView() {
        mBody = findViewById(R.id.image_detail_body);
        // Read before pageSelected has run, so it counts only the children from the inflated
        // layout.
        childCount = mBody.getChildCount();
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        ImageView image_back = (ImageView) findViewById(R.id.image_back);
        mShare = (ImageView) findViewById(R.id.image_share);
        mCollect = (ImageView) findViewById(R.id.image_collect);
        mDianzan = (ImageView) findViewById(R.id.image_dianzan);
        mCommentNum = (TextView) findViewById(R.id.text_comment_num);
        mCommentImage = (ImageView) findViewById(R.id.image_comment);
        bottomLayout = findViewById(R.id.bottom_layout);
        bottomLayout2 = findViewById(R.id.layout_2);
        mContent = (Button) findViewById(R.id.content_edt);
        mContent.setHint("评论拿" + InformationConstant.CreditName);
        mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built by initPopupWindow at the end of initView, so it exists by
                // the time a tap can arrive; showing it also toggles the soft keyboard for the
                // edit field.
                if (mCommentPop != null) {
                    mCommentPop.showAtLocation(bottomLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    Util.toggleInputMethod(getContext());
                }
            }
        });

        //收藏/取消收藏
        mCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collecting does nothing unless isLogin() returns true; the flag then decides
                // between the cancel and add requests.
                if (isLogin()) {
                    if (iscollect) {
                        cancleCollectto();
                    } else {
                        addCollectto();
                    }
                }
            }
        });
        mDianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like and unlike are picked from the current flag, so a tap before the first like
                // check has finished is treated as a new like.
                if (isdianzan) {
                    cancelDianzan();
                } else {
                    addDianzan();
                }
            }
        });

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });
        initPopupWindow();
    }

    /**
     * 点赞
     */
    private void addDianzan() {
        // Ids are turned into strings by concatenating with an empty string. On success the flag
        // and icon switch to liked and a credit event is sent; errors go only to the base
        // observer's handling.
        HttpFactory.INSTANCE.getService(InformationApi.class).postNewsLike(oid + "", AppCenter.INSTANCE.appConfig().getCityId() + "", "10086", "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseNoTObserver(getContext()) {
            @Override
            protected void onHandleSuccess(DataResult t) {
                isdianzan = true;
                mDianzan.setImageResource(R.drawable.if_btn_liked);
                addCredit();
            }

            @Override
            protected void onHandleError(ErrorMsg errorMsg) {
                super.onHandleError(errorMsg);
            }
        });
    }

    /**
     * 取消点赞
     */
    private void cancelDianzan() {
        // Mirrors addDianzan but sends no credit event on success.
        HttpFactory.INSTANCE.getService(InformationApi.class).deleteNewsLike(oid + "", AppCenter.INSTANCE.appConfig().getCityId() + "", "10086", "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseNoTObserver(getContext()) {
            @Override
            protected void onHandleSuccess(DataResult t) {
                isdianzan = false;
                mDianzan.setImageResource(R.drawable.if_btn_like);

            }

            @Override
            protected void onHandleError(ErrorMsg errorMsg) {
                super.onHandleError(errorMsg);
            }
        });
    }


    private void addCredit() {
        // Sends a credit event with oid as the object id. The callback expects response.score as a
        // Double and response.note as a String; a missing key or other type throws inside the try,
        // so no popup appears. A score of 5.0 gives 5 and shows the note with "5", while 0.4
        // truncates to 0 and shows nothing.
        Dispatcher.dispatch("native://user/?act=creditsevents" + "&app_id=41400&event_code=upNews" + "&obj_id=" + oid, getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> result, Context mContext) {
                try {
                    Double score = (Double) ((Map) result.get("response")).get("score");
                    String note = (String) ((Map) result.get("response")).get("note");
                    int scoreVal = score.intValue();
                    if (scoreVal != 0) {
                        CreditEventUtils.INSTANCE.showPop(getActivity(), 0L, note, String.valueOf(scoreVal));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initViewPager(ArrayList<String> list, String originId) {
        // Keeps up to four pages on each side of the current one attached.
        mViewPager.setOffscreenPageLimit(4);
        // The list is cleared in place because the adapter built below keeps this same list
        // object.
        fragmentsList.clear();
        for (int i = 0; i < list.size(); i++) {
            String photoUrl = list.get(i);
            IFAlbumPhotoViewFragment fragment = IFAlbumPhotoViewFragment.newInstance(photoUrl, "");
            fragmentsList.add(fragment);

        }

        //在添加一个查看相关的fragment
        IFAlbumRelationFragment relationFragment = IFAlbumRelationFragment.newInstance(originId, "");
        fragmentsList.add(relationFragment);

        // Built only after the list is complete, because the adapter fixes its page count in its
        // constructor.
        mTabPagerAdapter = new TabFragmentPagerAdapter(
                getSupportFragmentManager(),
                fragmentsList);
        mViewPager.setAdapter(mTabPagerAdapter);
        mViewPager.setCurrentItem(0, false);
        // Called directly because the listener below is added afterwards and would not report the
        // first page, so the first overlay would otherwise never be drawn.
        pageSelected(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fixed at construction; later changes to the list do not change the page count.
         */
        final int PAGE_COUNT;
        private List<BaseFragment> fragmentsList;

        public TabFragmentPagerAdapter(FragmentManager fm,
                                       List<BaseFragment> fragments) {
            // With this behavior only the visible fragment is resumed, and the off-screen ones are
            // kept at most started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragmentsList = fragments;
            this.PAGE_COUNT = fragmentsList.size();
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragments already built in initViewPager instead of creating new ones
            // per position.
            return fragmentsList.get(position);
        }
    }


    private void getNewsDetail(final String id) {
        // The loading dialog is dismissed on success, including a null result, and on error.
        showDialog();
        HttpFactory.INSTANCE.getService(InformationApi.class).getNewsDetailData(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<NewsDetail>(getActivity()) {
            @Override
            protected void onHandleSuccess(final NewsDetail result) {
                if (result != null) {
                    newsDetail = result;
                    contents = result.content;
                    // Comments are shown only when can_reply is "1". Otherwise the comment button
                    // becomes INVISIBLE and keeps its space, while the count and icon become GONE.
                    if ("1".equals(result.can_reply)) {
                        mContent.setVisibility(View.VISIBLE);
                        mCommentNum.setVisibility(View.VISIBLE);
                        mCommentImage.setVisibility(View.VISIBLE);
                        // The count is shown and made clickable only when it is non-empty and not
                        // "0". For example, "12" shows 12 and opens comments on tap, while "0"
                        // hides the count and leaves the icon without a click listener.
                        if (!TextUtils.isEmpty(result.comment_num) && !"0".equals(result.comment_num)) {
                            setText(mCommentNum, result.comment_num);
                            mCommentNum.setVisibility(View.VISIBLE);
                            mCommentImage.setOnClickListener(IFAlbumShowActivity.this);
                            mCommentNum.setOnClickListener(IFAlbumShowActivity.this);
                        } else {
                            mCommentNum.setVisibility(View.GONE);
                        }
                    } else {
                        mContent.setVisibility(View.INVISIBLE);
                        mCommentNum.setVisibility(View.GONE);
                        mCommentImage.setVisibility(View.GONE);
                    }
                    //分享
                    mShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            MyParams params = new MyParams();
                            params.put("platform", "all");
                            params.put("title", result.title);
                            params.put("ct", "");
                            params.put("url", result.sharelink);
                            params.put("img", result.shareimg);
                            Dispatcher.dispatch("native://share/?act=share" + Util.appendParams(params), getContext(), new Dispatcher.OnBackListener() {
                                @Override
                                public void onBack(HashMap<String, Object> result, Context mContext) {
                                    shareCallBackTask();
                                }
                            });

                        }
                    });
                    // Collects one image path per content entry in order, matching the indexes
                    // pageSelected uses for contents.
                    ArrayList<String> pathList = new ArrayList<>();
                    for (int i = 0; i < result.content.size(); i++) {
                        pathList.add(result.content.get(i).path);
                    }
                    initViewPager(pathList, result.id);
                }
                dismissDialog();

            }

            @Override
            protected void onHandleError(ErrorMsg errorMsg) {
                super.onHandleError(errorMsg);
                dismissDialog();
            }
        });
    }


    private void addCollectto() {
        // Uses a plain Observer and treats code 0 as success; any other code toasts the server
        // message, and a transport error toasts the exception message.
        HttpFactory.INSTANCE.getService(InformationApi.class).postNewsFavs(oid, AppCenter.INSTANCE.appConfig().getCityId(), "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DataResult>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(DataResult dataResult) {
                if (dataResult.getCode() == 0) {
                    showToast("收藏成功");
                    mCollect.setImageResource(R.drawable.if_btn_collect);
                    iscollect = true;
                } else {
                    showToast(dataResult.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void cancleCollectto() {
        // Same flow as addCollectto but removes the collection and shows the not-collected icon on
        // success.
        HttpFactory.INSTANCE.getService(InformationApi.class).deleteNewsFavs(oid, "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DataResult>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(DataResult dataResult) {
                if (dataResult.getCode() == 0) {
                    showToast("取消收藏成功");
                    mCollect.setImageResource(R.drawable.if_btn_collect_cancel);
                    iscollect = false;
                } else {
                    showToast(dataResult.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void checkCollect() {
        // Sets both the icon and the flag for either answer, so a state left from an earlier
        // toggle is overwritten on each resume.
        HttpFactory.INSTANCE.getService(InformationApi.class).getNewsFavsCheck(oid, "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>(getActivity()) {
            @Override
            protected void onHandleSuccess(String result) {
                //是否收藏，1已收藏，其他未收藏
                if ("1".equals(result)) {
                    mCollect.setImageResource(R.drawable.if_btn_collect);
                    iscollect = true;
                } else {
                    mCollect.setImageResource(R.drawable.if_btn_collect_cancel);
                    iscollect = false;
                }
            }

            @Override
            protected void onHandleError(ErrorMsg errorMsg) {
                super.onHandleError(errorMsg);
            }
        });
    }

    //查询点赞状态
    private void getNewsLikeCheck() {
        // A null result or any is_liked value other than "1" is shown as not liked.
        HttpFactory.INSTANCE.getService(InformationApi.class).getNewsLikeCheck(oid + "", AppCenter.INSTANCE.appConfig().getCityId() + "", "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HashMap<String, String>>(getActivity()) {
            @Override
            protected void onHandleSuccess(HashMap<String, String> result) {
                if (result != null && "1".equals(result.get("is_liked"))) {
                    isdianzan = true;
                    mDianzan.setImageResource(R.drawable.if_btn_liked);
                } else {
                    isdianzan = false;
                    mDianzan.setImageResource(R.drawable.if_btn_like);
                }
            }

            @Override
            protected void onHandleError(ErrorMsg errorMsg) {
                super.onHandleError(errorMsg);
            }
        });
    }

    /**
     * 记录分享事件
     */
    private void shareCallBackTask() {
        // Only records the share; the returned bean is not used.
        HttpFactory.INSTANCE.getService(InformationApi.class).postNewsShareEvent(oid, AppCenter.INSTANCE.appConfig().getCityId(), "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<NewShareEventBean>(getActivity()) {
            @Override
            protected void onHandleSuccess(NewShareEventBean result) {
            }

            @Override
            protected void onHandleError(ErrorMsg errorMsg) {
                super.onHandleError(errorMsg);
            }
        });
    }

    /**
     * The caller trims the text already, and it is trimmed again here. Empty input is rejected
     * before the login check, so a guest with an empty field sees only the empty-input toast.
     */
    private void comment(String content, final ImageView send) {
        if (TextUtils.isEmpty(content.trim())) {
            showToast("请输入评论内容");
            return;
        }
        if (isLogin()) {
            // Disabled while the request runs to block duplicate posts; onNext and onError both
            // enable it again.
            send.setClickable(false);
            showDialog("提交中...");
            HttpFactory.INSTANCE.getService(InformationApi.class).postCommentData(oid, "0", content, "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DataResult>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(DataResult dataResult) {
                    // The popup and loading dialog are closed and the button re-enabled before the
                    // result code is checked, so this happens on failure too.
                    if (mCommentPop != null && mCommentPop.isShowing()) {
                        mCommentPop.dismiss();
                    }

                    dismissDialog();
                    showToast(dataResult.getMessage());
                    send.setClickable(true);
                    if (dataResult.getCode() == 0) {
                        // Starts from the displayed count. Empty or non-numeric text makes the
                        // parse throw and leaves 0, so a hidden count becomes "1", while "12"
                        // becomes "13".
                        int commentNum = 0;
                        try {
                            commentNum = Integer.parseInt(mCommentNum.getText().toString().trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setText(mCommentNum, "" + (commentNum + 1));
                        mCommentNum.setVisibility(View.VISIBLE);
                        // Registered here because these views have no listener when the detail
                        // reported zero comments.
                        mCommentNum.setOnClickListener(IFAlbumShowActivity.this);
                        mCommentImage.setOnClickListener(IFAlbumShowActivity.this);
                        // The field is cleared only on success, so a failed post keeps the typed
                        // text for another try.
                        if (content_edt != null) {
                            content_edt.setText("");
                        }

                    } else {

                        showToast(dataResult.getMessage());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    dismissDialog();
                    showToast("评论失败");
                    send.setClickable(true);
                }

                @Override
                public void onComplete() {
                    dismissDialog();
                }
            });
        }
    }

    /**
     * Removes the previous overlay, which sits at index childCount. For any photo page it inflates
     * a new caption overlay aligned to the pager's bottom and shows the title, description and
     * position. On the last page, the relation page, the second bottom layout is hidden and no
     * overlay is added.
     */
    public void pageSelected(int position) {
        if (mBody.getChildCount() > childCount) {
            mBody.removeViewAt(childCount);
        }
        if (position != fragmentsList.size() - 1) {
            View mTitleLayout = LayoutInflater.from(getContext()).inflate(R.layout.if_album_detail_drawer, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.viewPager);
            mBody.addView(mTitleLayout, params);
            // Looked up through the activity after the overlay is added and the old one removed,
            // so these fields point at the views of the overlay just inserted.
            mTitle = findViewById(R.id.text_title);
            mDesc = findViewById(R.id.text_desc);
            mPos1 = findViewById(R.id.text_pos1);
            mPos2 = findViewById(R.id.text_pos2);
            setText(mTitle, newsDetail != null ? newsDetail.title : "");
            setText(mDesc, contents.get(position).miaoshu);
            // With five photos the list holds six fragments; position 2 shows "3/" and "5", since
            // the relation page is left out of the total.
            setText(mPos1, position + 1 + "/");
            setText(mPos2, fragmentsList.size() - 1 + "");
            bottomLayout2.setVisibility(View.VISIBLE);
        } else {
            bottomLayout2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Both views open the item's comments page, built from the host constant and oid.
        if (view.getId() == R.id.image_comment || view.getId() == R.id.text_comment_num) {
            Dispatcher.dispatch(InformationHostConstant.Node_Host + "wap/news/" + oid + "/comments", getContext());
        }

    }

    private void initPopupWindow() {
        // Inflated without a parent because the view becomes the popup's content.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.if_album_comment, null);

        ImageView image_back = (ImageView) view.findViewById(R.id.close_btn);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentPop != null && mCommentPop.isShowing()) {
                    mCommentPop.dismiss();
                }
            }
        });
        content_edt = view.findViewById(R.id.content_edt);
        final ImageView send = (ImageView) view.findViewById(R.id.send_btn);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the send button so comment can disable and re-enable it around the
                // request.
                comment(content_edt.getText().toString().trim(), send);
            }
        });


        // Focusable so the edit field can take keyboard input.
        mCommentPop = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        // Resize mode lets the keyboard push the popup up instead of covering the input.
        mCommentPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A background drawable is set so outside touches and back presses can dismiss the popup
        // on older platform versions.
        mCommentPop.setBackgroundDrawable(new BitmapDrawable());
        mCommentPop.setAnimationStyle(R.style.IFCommentPopUpAnimation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //查询点赞
        if (oid != null) {
            getNewsLikeCheck();
        }
        //查询是否收藏
        if (UserUtils.INSTANCE.isLogin() && oid != null) {
            checkCollect();
        }
    }


}
