/*
 * Shows one thread and its comment floors, and lets the user reply to it, like it or add it to
 * favourites. viewRefresh loads the thread and its comments in one request and rebuilds rows,
 * which the adapter shares: first a show_type "4" thread row, then one "5" row per comment. Floor
 * rows choose a reply target or open a menu through local broadcasts, which mReceiver turns into
 * replyPid and the reply hint. A sent reply resets the target, tells the other lists and reloads
 * the detail. A like raises the shown count locally and tells the lists. Likes and favourites both
 * go through ResultObserver.
 */
package com.synero.module.shaibar.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.Util;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.adapter.ShaiBarListAdapter;
import com.synero.module.shaibar.bean.ShaiBarDetailListItemBean;
import com.synero.module.shaibar.bean.ShaiBarItem;
import com.synero.module.shaibar.bean.ShaiBarListItemBean;
import com.synero.module.shaibar.bean.ShaiBarMetaData;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.http.ShaiBarNewApi;
import com.synero.module.shaibar.utils.MediaPlayUtil;
import com.synero.module.shaibar.widget.SimpleDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * 帖子详情: one thread (extra "id") with its comment floors, and the reply bar under them.
 * <p>
 * The floor rows ask for a reply with the broadcast "com.synero.reply" and for their menu with
 * "com.synero.showPopwindow" (extras post_id, author, level, and at level 2 toAuthor,
 * top_postId). A sent reply or a like is told to the lists that show the thread with
 * "com.synero.replyShaiBarMainFragment" and "com.synero.replyShaiBarTopicListActivity" (extras
 * ShaiBarPostsDataBean, thread_id, isLike "1" for a like); the loaded like count goes out with
 * "com.synero.datarefresh" (thread_id, likes).
 */
public class ShaiBarTieZiDetailActivity extends BaseWiseActivity {

    /**
     * Both actions are registered in onCreate and told apart in mReceiver; the floor rows must
     * send exactly these strings.
     */
    private static final String ACTION_REPLY = "com.synero.reply";
    private static final String ACTION_SHOW_POPWINDOW = "com.synero.showPopwindow";

    /**
     * Taken from the "id" extra, and used by every request and every broadcast this screen sends.
     */
    private String threadId;
    /** Post a reply answers: "0" for the thread itself, else a comment or reply id. */
    private String replyPid = "0";

    /**
     * This is the adapter's own list; viewRefresh clears and refills it in place on each
     * successful load.
     */
    private final List<ShaiBarItem> rows = new ArrayList<>();
    /**
     * Null until the first load succeeds, or if the response has no thread; likeThread checks for
     * this before it touches the count.
     */
    private ShaiBarListItemBean thread;

    private PullToRefreshRecycleView mRefreshListView;
    private ShaiBarListAdapter mAdapter;
    private EditText etReply;
    private TextView tvLikes;
    /**
     * Created once and reused; showMenu sets its title and listeners again on each call, so they
     * always use the latest post.
     */
    private SimpleDialog menuDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shaibar_activity_tiezi_detail);
        setTitleView("详情");
        threadId = getIntent().getStringExtra("id");
        initView();
        viewRefresh();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REPLY);
        filter.addAction(ACTION_SHOW_POPWINDOW);
        // With RECEIVER_NOT_EXPORTED only broadcasts from this app reach mReceiver; the receiver
        // is unregistered in onDestroy.
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void initView() {
        mRefreshListView = findViewById(R.id.detailRecycleView);
        RecyclerView recyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(recyclerView);
        mAdapter = new ShaiBarListAdapter(rows);
        recyclerView.setAdapter(mAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });

        etReply = findViewById(R.id.et_reply);
        tvLikes = findViewById(R.id.tvLikes);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply();
            }
        });
        ImageView ivLike = findViewById(R.id.iv_like);
        ivLike.setImageResource(R.drawable.shaibar_like);
        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeThread();
            }
        });
        findViewById(R.id.iv_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectThread();
            }
        });
        menuDialog = new SimpleDialog(this);
    }

    /**
     * There is no paging here: each refresh, whether it comes from a pull or after a reply,
     * reloads the whole thread and all its floors.
     */
    @Override
    public void viewRefresh() {
        showDialog();
        HttpFactory.INSTANCE.getService(ShaiBarApi.class)
                .getTieZiDetail(threadId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShaiBarMetaData<ShaiBarDetailListItemBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(ShaiBarMetaData<ShaiBarDetailListItemBean> data) {
                        dismissDialog();
                        // Rows are cleared only on success, so a failed refresh leaves the old
                        // content on screen.
                        rows.clear();
                        thread = data.getThread();
                        if (thread != null) {
                            ShaiBarItem threadRow = new ShaiBarItem();
                            threadRow.show_type = "4";
                            threadRow.shaiBarListItemBean = thread;
                            rows.add(threadRow);
                            tvLikes.setText(thread.getLikes_ct());
                        }
                        // The count is sent to the other lists only when the server gave one.
                        if (thread != null && !TextUtils.isEmpty(thread.getLikes_ct())) {
                            // The lists showing this thread take over the current like count.
                            Intent intent = new Intent("com.synero.datarefresh");
                            // setPackage keeps the broadcast inside this app.
                            intent.setPackage(getPackageName());
                            intent.putExtra("thread_id", threadId);
                            intent.putExtra("likes", thread.getLikes_ct());
                            sendBroadcast(intent);
                        }
                        if (data.getItems() != null) {
                            for (ShaiBarDetailListItemBean comment : data.getItems()) {
                                ShaiBarItem row = new ShaiBarItem();
                                row.show_type = "5";
                                row.shaiBarDetailListItemBean = comment;
                                rows.add(row);
                            }
                        }
                        // The empty view shows only when there is neither a thread nor any
                        // comment.
                        if (rows.isEmpty()) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        } else {
                            mAdapter.removeEmptyView();
                        }
                        mAdapter.notifyDataSetChanged();
                        mRefreshListView.onRefreshComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        dismissDialog();
                        mRefreshListView.onRefreshComplete();
                    }
                });
    }

    private void sendReply() {
        // The text is trimmed, so input made only of whitespace counts as empty and gets the
        // prompt instead of a request.
        final String content = etReply.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入内容");
            return;
        }
        // Empty input is checked first, so the login check runs only for a reply that has text.
        if (!isLogin()) {
            return;
        }
        showDialog();
        HttpFactory.INSTANCE.getService(ShaiBarNewApi.class)
                .submitContext(threadId, replyPid, content, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShaiBarPostsDataBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(ShaiBarPostsDataBean post) {
                        dismissDialog();
                        showToast("评论成功");
                        etReply.setText("");
                        // The target goes back to the thread, so the next reply does not silently
                        // answer the same floor.
                        resetReplyTarget();
                        Util.hideInputMethod(getActivity());
                        // The other lists get the new post with isLike "0" before the detail
                        // reloads.
                        tellLists(post, "0");
                        // The detail is reloaded so the new comment appears as a floor.
                        viewRefresh();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        dismissDialog();
                    }
                });
    }

    private void likeThread() {
        if (!isLogin()) {
            return;
        }
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("access_token", "");
        HttpFactory.INSTANCE.getService(ShaiBarNewApi.class)
                .postLike(threadId, builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver() {
                    @Override
                    void onSuccess(DataResult result) {
                        // A like that arrives before the thread has loaded only tells the lists
                        // and changes no count.
                        if (thread != null) {
                            try {
                                // The count is kept as a string, so "12" becomes "13". A null or
                                // non-numeric count throws NumberFormatException and is shown as
                                // "1".
                                thread.setLikes_ct(String.valueOf(Integer.parseInt(thread.getLikes_ct()) + 1));
                            } catch (NumberFormatException e) {
                                thread.setLikes_ct("1");
                            }
                            // Only the local count changes; the thread is not reloaded after a
                            // like.
                            tvLikes.setText(thread.getLikes_ct());
                        }
                        // Likes carry no post, so the lists get a null ShaiBarPostsDataBean with
                        // isLike "1".
                        tellLists(null, "1");
                    }
                });
    }

    private void collectThread() {
        if (!isLogin()) {
            return;
        }
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("access_token", "");
        HttpFactory.INSTANCE.getService(ShaiBarNewApi.class)
                .collect(threadId, builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver() {
                    // Nothing else happens on success; the server's message shown by
                    // ResultObserver is the only feedback.
                    @Override
                    void onSuccess(DataResult result) {
                    }
                });
    }

    /**
     * Tells the forum home and the topic list that this thread got a reply (isLike "0", the reply
     * in post) or a like (isLike "1").
     */
    private void tellLists(ShaiBarPostsDataBean post, String isLike) {
        // Both lists get the same extras, each one through its own action.
        String[] actions = {"com.synero.replyShaiBarMainFragment", "com.synero.replyShaiBarTopicListActivity"};
        for (String action : actions) {
            Intent intent = new Intent(action);
            intent.setPackage(getPackageName());
            intent.putExtra("ShaiBarPostsDataBean", post);
            intent.putExtra("thread_id", threadId);
            intent.putExtra("isLike", isLike);
            sendBroadcast(intent);
        }
    }

    /**
     * An empty post id becomes "0", so the reply goes to the thread; for example, ("57", a name)
     * makes the next send answer post 57, and the hint reads "回复 " followed by that name.
     */
    private void setReplyTarget(String postId, String author) {
        replyPid = TextUtils.isEmpty(postId) ? "0" : postId;
        etReply.setHint("回复 " + (author == null ? "" : author));
        etReply.requestFocus();
        // The reply field takes focus before the input method is toggled, so the typed text lands
        // in it.
        Util.toggleInputMethod(getContext());
    }

    private void resetReplyTarget() {
        // The hint is cleared along with the target, so the field no longer names the previous
        // author.
        replyPid = "0";
        etReply.setHint("");
    }

    /**
     * Listeners are set again on each call so that both buttons use this post's id and author, not
     * those of a menu opened earlier.
     */
    private void showMenu(final String postId, final String author) {
        menuDialog.setMyTitle(author == null ? "" : author);
        menuDialog.setMybtnLeftText("回复");
        menuDialog.setMyRightText("举报");
        menuDialog.setMybtnLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                setReplyTarget(postId, author);
            }
        });
        menuDialog.setMybtnRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                // The report route gets the post id appended as its id parameter; a null postId
                // would be appended as the text "null".
                Dispatcher.dispatch("native://41300/?act=report&id=" + postId, getContext());
            }
        });
        menuDialog.show();
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions read the same two extras; the other extras the rows send (level,
            // toAuthor, top_postId) are not used here.
            String postId = intent.getStringExtra("post_id");
            String author = intent.getStringExtra("author");
            if (ACTION_REPLY.equals(intent.getAction())) {
                setReplyTarget(postId, author);
            } else if (ACTION_SHOW_POPWINDOW.equals(intent.getAction())) {
                showMenu(postId, author);
            }
        }
    };

    /**
     * Observer of the plain results (like, favourite): the server's message is shown, and
     * onSuccess runs for code 0.
     */
    private abstract class ResultObserver implements Observer<DataResult> {
        /**
         * Runs only for code 0, after the message toast.
         */
        abstract void onSuccess(DataResult result);

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(DataResult result) {
            // The server's message is shown whatever the code is, so a failure message reaches the
            // user too.
            if (!TextUtils.isEmpty(result.getMessage())) {
                showToast(result.getMessage());
            }
            // Any code other than 0 stops after the toast and changes no state.
            if (result.getCode() == 0) {
                onSuccess(result);
            }
        }

        @Override
        public void onError(Throwable e) {
            // A network failure shows a generic toast; no dialog was opened for a like or a
            // favourite, so there is none to close.
            showToast("网络错误，请重试");
        }

        @Override
        public void onComplete() {
        }
    }

    @Override
    public void onBackPressed() {
        // If the video player takes the back press, for example to leave full screen, the activity
        // stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Video and audio that are playing are paused or released when the screen leaves the
        // foreground.
        Jzvd.goOnPlayOnPause();
        MediaPlayUtil.getInstance().release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the registration in onCreate; leaving it out would keep the receiver alive
        // after the activity is gone.
        unregisterReceiver(mReceiver);
        // All videos are released so no player outlives the activity.
        Jzvd.releaseAllVideos();
    }
}
