/*
 * Binds one reply row in a post's thread. It fills in the author, like count, time and content
 * from a ShaiBarPostsDataBean, shows a reply-to name when there is one, and draws the like icon
 * from whether the local ShaiBarDBUtil store holds the item's id. Tapping the reply area or
 * long-pressing the row sends a broadcast with the item's ids and author, and the receiving side
 * decides what happens next. Tapping the like area posts a like on an io thread. Back on the main
 * thread, a zero result code stores the id locally and switches the row to the liked look.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.database.ShaiBarDBUtil;
import com.synero.module.shaibar.http.ShaiBarNewApi;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.FormBody;

public class ShaiBarMultiFloorViewHolder extends EfficientViewHolder<ShaiBarPostsDataBean> {
    /**
     * Recreated on every bind in updateView. The like callback reads this field when the response
     * arrives, so it uses the instance from this holder's most recent bind.
     */
    private ShaiBarDBUtil shaiBarDBUtil;

    public ShaiBarMultiFloorViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final ShaiBarPostsDataBean itemData) {

        shaiBarDBUtil = new ShaiBarDBUtil(context);
        TextView tvName = (TextView) findViewByIdEfficient(R.id.tvName);
        TextView tvRely = (TextView) findViewByIdEfficient(R.id.tvRely);
        TextView tvRelyName = (TextView) findViewByIdEfficient(R.id.tvRelyName);
        TextView tvTime = (TextView) findViewByIdEfficient(R.id.tvTime);
        TextView tvLikes = (TextView) findViewByIdEfficient(R.id.tvLikes);
        ImageView ivLike = (ImageView) findViewByIdEfficient(R.id.ivLike);
        LinearLayout llRely = (LinearLayout) findViewByIdEfficient(R.id.llRely);
        LinearLayout llMain = (LinearLayout) findViewByIdEfficient(R.id.llMain);
        LinearLayout llLike = (LinearLayout) findViewByIdEfficient(R.id.llLike);
        TextView tvTitleB = (TextView) findViewByIdEfficient(R.id.text_title_b);

        // Requires a non-null author, since calling toString() on null throws
        // NullPointerException.
        tvName.setText(itemData.getAuthor().toString());
        tvLikes.setText(itemData.getLike_ct());
        tvTime.setText(itemData.getCreated_at());
        tvTitleB.setText(itemData.getContent());
        // The label and the reply-to name are shown only when to_author is non-null and non-empty.
        // Both are hidden otherwise so that a recycled row does not keep the previous item's name.
        if (!(TextUtils.isEmpty(itemData.getTo_author()))) {
            tvRely.setVisibility(View.VISIBLE);
            tvRelyName.setVisibility(View.VISIBLE);
            tvRelyName.setText(itemData.getTo_author());
        } else {
            tvRely.setVisibility(View.GONE);
            tvRelyName.setVisibility(View.GONE);
        }

        // The liked state comes only from the local database: an id stored after a successful like
        // renders with the pressed icon and the like color, and any other id renders gray.
        if (shaiBarDBUtil.findByComent_id(itemData.getId())) {
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like_pressing));
            tvLikes.setTextColor(getResources().getColor(R.color.colorLike));
        } else {
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like));
            tvLikes.setTextColor(getResources().getColor(R.color.CommonGray));
        }

        // Sends a broadcast with the action "com.synero.reply" carrying the post id, author, top
        // post id and a level of "2"; nothing is handled in this class. Both the "author" and
        // "toAuthor" extras take getAuthor().
        llRely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("post_id", itemData.getId());
                intent.putExtra("author", itemData.getAuthor());
                intent.putExtra("toAuthor", itemData.getAuthor());
                intent.putExtra("top_postId", itemData.getTop_pid());
                intent.putExtra("level", "2");
                intent.setAction("com.synero.reply");
                context.sendBroadcast(intent);
            }
        });

        // Carries the same extras as the reply tap but uses the popup action. Returning false
        // leaves the long click unconsumed.
        llMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("post_id", itemData.getId());
                intent.putExtra("author", itemData.getAuthor());
                intent.putExtra("toAuthor", itemData.getAuthor());
                intent.putExtra("top_postId", itemData.getTop_pid());
                intent.putExtra("level", "2");
                intent.setAction("com.synero.showPopwindow");
                context.sendBroadcast(intent);
                return false;
            }
        });

        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form body carries a single access_token field.
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("access_token", "");
                // The like request runs on Schedulers.io(), and results are delivered on the main
                // thread, where the view changes and Toasts below must run.
                HttpFactory.INSTANCE.getService(ShaiBarNewApi.class).postCommentLike(itemData.getId(), builder.build())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<DataResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(DataResult dataResult) {
                                // A code of 0 counts as success. Only then are the id, top post
                                // id, parent id and content stored, so later binds find the id and
                                // draw the row as liked.
                                if (dataResult.getCode() == 0) {
                                    shaiBarDBUtil.addData(itemData.getId(), itemData.getTop_pid(), itemData.getPid(), itemData.getContent());
                                    ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like_pressing));
                                    tvLikes.setTextColor(getResources().getColor(R.color.colorLike));
                                    // The new count is built from the bean's like_ct, not from the
                                    // shown text: "7" becomes "8". A like_ct that is not an
                                    // integer string throws NumberFormatException here.
                                    tvLikes.setText(String.valueOf(Integer.parseInt(itemData.getLike_ct()) + 1));
                                } else {
                                    // Any non-zero code shows the server's message, and the row
                                    // and the local store stay unchanged.
                                    Toast.makeText(context, dataResult.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Any request or parsing failure shows a fixed network-error
                                // message. Nothing is stored and the row keeps its previous look.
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
