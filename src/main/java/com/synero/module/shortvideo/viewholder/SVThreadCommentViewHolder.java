/*
 * Binds one comment under a thread: the author's avatar, name and time, the like icon and count,
 * the comment text, and an optional quoted comment in a second block. The reply area expects the
 * hosting context to be SVThreadDetailActivity. It re-points that activity's send button so the
 * next send posts a reply to this comment, then opens the keyboard. The like area sends a like or
 * an unlike based on the bean's liked value, and writes the outcome back into the bean, so a later
 * bind of the same bean shows the new state. Replies that arrive after the holder is rebound leave
 * the views alone but still update the bean.
 */
package com.synero.module.shortvideo.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.activity.SVThreadDetailActivity;
import com.synero.module.shortvideo.bean.SVLikeCallBackBean;
import com.synero.module.shortvideo.bean.SVThreadCommentBean;
import com.synero.module.shortvideo.http.ShortVideoApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SVThreadCommentViewHolder extends EfficientViewHolder<SVThreadCommentBean> {

    public SVThreadCommentViewHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void updateView(Context context, final SVThreadCommentBean result) {
        LinearLayout ll_comment_a = (LinearLayout) findViewByIdEfficient(R.id.ll_comment_a);
        ImageView iv_avatar = (ImageView) findViewByIdEfficient(R.id.iv_avatar);
        TextView tv_name_a = (TextView) findViewByIdEfficient(R.id.tv_name_a);
        TextView tv_time_a = (TextView) findViewByIdEfficient(R.id.tv_time_a);
        LinearLayout ll_comment_reply = (LinearLayout) findViewByIdEfficient(R.id.ll_comment_reply);
        LinearLayout ll_comment_like = (LinearLayout) findViewByIdEfficient(R.id.ll_comment_like);
        ImageView iv_icon_like = (ImageView) findViewByIdEfficient(R.id.iv_icon_like);
        TextView tv_like_num = (TextView) findViewByIdEfficient(R.id.tv_like_num);
        TextView tv_content_a = (TextView) findViewByIdEfficient(R.id.tv_content_a);
        LinearLayout ll_comment_b = (LinearLayout) findViewByIdEfficient(R.id.ll_comment_b);
        TextView tv_content_b = (TextView) findViewByIdEfficient(R.id.tv_content_b);
        TextView tv_name_b = (TextView) findViewByIdEfficient(R.id.tv_name_b);
        TextView tv_time_b = (TextView) findViewByIdEfficient(R.id.tv_time_b);

        ImageUtil.getInstance().displayCircleImage(getContext(), iv_avatar, result.getAvatar(), R.drawable.m_default_avatar);
        tv_name_a.setText(result.getNickname());
        tv_time_a.setText(result.getTime());
        // Only 1 counts as liked; any other value shows the unliked icon.
        if (result.getLiked() == 1) {
            iv_icon_like.setImageResource(R.drawable.sv_comment_like);
        } else {
            iv_icon_like.setImageResource(R.drawable.sv_comment_unlike);
        }
        tv_like_num.setText("" + result.getLiked_text());
        // The count shows a fixed label when liked_ct is "0", and liked_text otherwise; either
        // branch overwrites the text set just above.
        if ("0".equals(result.getLiked_ct())) {
            tv_like_num.setText("赞");
        } else {
            tv_like_num.setText("" + result.getLiked_text());
        }

        tv_content_a.setText("" + result.getContent());

        ll_comment_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the context is not SVThreadDetailActivity, the ClassCastException is caught
                // and printed, and the tap does nothing.
                try {
                    ((SVThreadDetailActivity) getContext()).tvSendComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //回复
                            ((SVThreadDetailActivity) getContext()).postComment(result.getId() + "");
                        }
                    });
                    //输入焦点
                    ((SVThreadDetailActivity) getContext()).showInputMethodManager();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Re-enabled on each bind, because a request made for the previously bound comment may
        // still have it disabled.
        ll_comment_like.setEnabled(true);
        ll_comment_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until the request finishes, so repeated taps cannot send
                // overlapping like and unlike requests for this comment.
                ll_comment_like.setEnabled(false);
                // The choice reads the bean, and the success callbacks update it. For example,
                // liked 0 sends postLikeComment; on success setLiked(1) runs, so the next tap
                // sends deleteLikeComment.
                if (result.getLiked() == 0) {
                    HttpFactory.INSTANCE.getService(ShortVideoApi.class)
                            .postLikeComment("" + result.getId(), "123456")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<SVLikeCallBackBean>(getContext()) {
                                @Override
                                protected void onHandleSuccess(SVLikeCallBackBean likeresult) {
                                    // When the holder now shows another comment, only this bean is
                                    // updated, so its next bind shows it as liked; the views and
                                    // the button belong to the new item and are left alone.
                                    if (getObject() != result) {
                                        result.setLiked(1);
                                        return;
                                    }
                                    iv_icon_like.setImageResource(R.drawable.sv_comment_like);
                                    if ("0".equals(likeresult.getLiked_text())) {
                                        tv_like_num.setText("赞");
                                    } else {
                                        tv_like_num.setText("" + likeresult.getLiked_text());
                                    }
                                    ll_comment_like.setEnabled(true);
                                    // The bean is updated after the views, so a later rebind of
                                    // this same bean shows the liked icon.
                                    result.setLiked(1);

                                }

                                @Override
                                protected void onHandleError(ErrorMsg errorMsg) {
                                    super.onHandleError(errorMsg);
                                    // On failure the bean and views stay unchanged, so the next
                                    // tap retries the same action; the button is re-enabled only
                                    // if this comment is still shown.
                                    if (getObject() == result) {
                                        ll_comment_like.setEnabled(true);
                                    }
                                }
                            });
                } else {
                    // The unlike path mirrors the like path, using the unliked icon and
                    // setLiked(0).
                    HttpFactory.INSTANCE.getService(ShortVideoApi.class)
                            .deleteLikeComment("" + result.getId())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<SVLikeCallBackBean>(getContext()) {
                                @Override
                                protected void onHandleSuccess(SVLikeCallBackBean likeresult) {
                                    if (getObject() != result) {
                                        result.setLiked(0);
                                        return;
                                    }
                                    iv_icon_like.setImageResource(R.drawable.sv_comment_unlike);
                                    if ("0".equals(likeresult.getLiked_text())) {
                                        tv_like_num.setText("赞");
                                    } else {
                                        tv_like_num.setText("" + likeresult.getLiked_text());
                                    }
                                    ll_comment_like.setEnabled(true);
                                    result.setLiked(0);
                                }

                                @Override
                                protected void onHandleError(ErrorMsg errorMsg) {
                                    super.onHandleError(errorMsg);
                                    if (getObject() == result) {
                                        ll_comment_like.setEnabled(true);
                                    }
                                }
                            });
                }

            }
        });


        // The quote block shows only when a quote exists and has non-empty content; otherwise it
        // is hidden, so a recycled holder never keeps an earlier comment's quote.
        if (result.getQuote() != null) {
            if (TextUtils.isEmpty(result.getQuote().getContent())) {
                ll_comment_b.setVisibility(View.GONE);
            } else {
                ll_comment_b.setVisibility(View.VISIBLE);
                tv_name_b.setText(result.getQuote().getNickname());
                tv_time_b.setText(result.getQuote().getTime());
                tv_content_b.setText("" + result.getQuote().getContent());
            }
        } else {
            ll_comment_b.setVisibility(View.GONE);
        }
    }
}
