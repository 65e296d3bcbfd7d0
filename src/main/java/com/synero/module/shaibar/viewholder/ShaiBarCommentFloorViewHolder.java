/*
 * Binds one top-level comment ("floor") of a thread: it fills in the avatar, name, time, text and
 * like count, and shows the comment's replies in a nested list that cannot be refreshed. Reply
 * taps and long presses broadcast the comment id, author and level to receivers outside this
 * holder. A like tap posts to the server and, on success, stores the comment in a local database.
 * That database is read on every bind to choose the like icon and color, so the liked state
 * survives rebinding. The holder is recycled, so setup done once per inner RecyclerView is
 * guarded, and the async like result checks that the holder still shows the same item.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarItem;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.database.ShaiBarDBUtil;
import com.synero.module.shaibar.http.ShaiBarNewApi;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.FormBody;

public class ShaiBarCommentFloorViewHolder extends EfficientViewHolder<ShaiBarItem> {
    private RecyclerView mRecyclerView;
    private PullToRefreshRecycleView mRefreshListView;
    private LinearLayoutManager mLayoutManager;
    private LoadMoreRecycleAdapter<ShaiBarPostsDataBean> mAdapter;
    /**
     * Screen width in pixels minus a 20 dp margin, e.g. a 1080 px screen at 3x density gives 1080
     * - 60 = 1020.
     */
    private int imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20.0F);
    private ShaiBarDBUtil shaiBarDBUtil;

    public ShaiBarCommentFloorViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final ShaiBarItem itemData) {
        // A new database helper is made on each bind and kept in a field, and the like callback
        // later uses it to store the liked comment.
        shaiBarDBUtil = new ShaiBarDBUtil(context);
        ImageView ivAvatar = findViewByIdEfficient(R.id.personla_pic_head);
        TextView tvLikes = findViewByIdEfficient(R.id.tvLikes);
        LinearLayout llRely = findViewByIdEfficient(R.id.llRely);
        LinearLayout llMain = findViewByIdEfficient(R.id.llMain);
        LinearLayout llLike = findViewByIdEfficient(R.id.llLike);
        ImageView ivLike = findViewByIdEfficient(R.id.ivLike);
        TextView tvNmae = findViewByIdEfficient(R.id.tvName);
        TextView tvTime = findViewByIdEfficient(R.id.tvTime);
        TextView tvContent = findViewByIdEfficient(R.id.text_title_b);
        ImageUtil.getInstance().displayCircleImage(context, ivAvatar, itemData.shaiBarDetailListItemBean.getAvatar(), R.drawable.m_default_avatar);
        tvNmae.setText(itemData.shaiBarDetailListItemBean.getNickname());
        tvTime.setText(itemData.shaiBarDetailListItemBean.getReleased_at());
        tvContent.setText(itemData.shaiBarDetailListItemBean.getContent());
        tvLikes.setText(itemData.shaiBarDetailListItemBean.getLike_ct());
        // The replies sit in a RecyclerView wrapped by the pull-to-refresh view; refreshing and
        // its listener are switched off so the wrapper only displays the replies.
        mRefreshListView = findViewByIdEfficient(R.id.replyListRecycleView);
        mRecyclerView = mRefreshListView.getRefreshableView();
        //是否可以刷新
        mRefreshListView.setPullToRefreshEnabled(false);
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The inner RecyclerView is reused across binds, so the divider is added only the first
        // time; without this check each rebind would stack another divider line.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), RecyclerView.VERTICAL, 1, ContextCompat.getColor(getContext(), com.synero.module.framework.R.color.DividerLineGray)));
        }
        // Each bind makes a fresh adapter over this comment's nested replies, and each reply is
        // drawn with the multi-floor layout and holder.
        mAdapter = new LoadMoreRecycleAdapter(R.layout.shaibar_list_multi_floor_item, ShaiBarMultiFloorViewHolder.class, itemData.shaiBarDetailListItemBean.getOthers());
        mRecyclerView.setAdapter(mAdapter);
        mRefreshListView.setOnRefreshListener(null);
        mRecyclerView.setFocusableInTouchMode(false);
        // Liked state comes only from the local database, keyed by comment id, not from the server
        // data; a row stored after a successful like makes later binds show the pressed icon and
        // highlight color.
        boolean isLiked = shaiBarDBUtil.findByComent_id(itemData.shaiBarDetailListItemBean.getId());
        if (!isLiked) {
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like));
            tvLikes.setTextColor(getResources().getColor(R.color.CommonGray));
        } else {
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like_pressing));
            tvLikes.setTextColor(getResources().getColor(R.color.colorLike));
        }
        // The reply action is handled elsewhere. This broadcasts the comment id, its author and
        // level "1" to whatever receiver is registered for "com.synero.reply".
        llRely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.putExtra("post_id", itemData.shaiBarDetailListItemBean.getId());
                mIntent.putExtra("author", itemData.shaiBarDetailListItemBean.getAuthor());
                mIntent.putExtra("level", "1");
                mIntent.setAction("com.synero.reply");
                context.sendBroadcast(mIntent);
            }
        });
        // A long press sends the same id, author and level under a separate action so that a
        // receiver can show a popup; returning false leaves the long press unconsumed.
        llMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent mIntent = new Intent();
                mIntent.putExtra("post_id", itemData.shaiBarDetailListItemBean.getId());
                mIntent.putExtra("author", itemData.shaiBarDetailListItemBean.getAuthor());
                mIntent.putExtra("level", "1");
                mIntent.setAction("com.synero.showPopwindow");
                context.sendBroadcast(mIntent);
                return false;
            }
        });
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like request sends a form body with an access_token field to the
                // comment-like endpoint; it runs on the io scheduler and its result is delivered
                // on the main thread.
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("access_token", "");
                HttpFactory.INSTANCE.getService(ShaiBarNewApi.class).postCommentLike(itemData.shaiBarDetailListItemBean.getId(),
                        builder.build())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<DataResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(DataResult dataResult) {
                                if (dataResult.getCode() == 0) {
                                    // The local row is written before the item check below, so the
                                    // like is still remembered if this holder has meanwhile moved
                                    // on to another comment.
                                    shaiBarDBUtil.addData(itemData.shaiBarDetailListItemBean.getId(), "",
                                            itemData.shaiBarDetailListItemBean.getThread_id(), itemData.shaiBarDetailListItemBean.getContent());
                                    // While the request was in flight, the recycled holder may
                                    // have been bound to a different item; updating it now would
                                    // paint this comment's like onto another row.
                                    if (getObject() != itemData) {
                                        return;
                                    }
                                    ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like_pressing));
                                    tvLikes.setTextColor(getResources().getColor(R.color.colorLike));
                                    // The shown count is the bound text plus one, e.g. "12"
                                    // becomes "13"; the item's own count is not changed, so a
                                    // rebind shows the server value again.
                                    tvLikes.setText(String.valueOf(Integer.parseInt(itemData.shaiBarDetailListItemBean.getLike_ct()) + 1));
                                } else {
                                    // A nonzero code shows the server's message as a toast, and
                                    // nothing is stored.
                                    Toast.makeText(context, dataResult.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Any error from the request shows a fixed retry message, and the
                                // like icon stays as it was.
                                Toast.makeText(context, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });
    }
}
