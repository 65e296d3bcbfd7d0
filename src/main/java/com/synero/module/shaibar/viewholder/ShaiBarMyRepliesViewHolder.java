/*
 * Fills one row of the user's replies list from a ShaiBarRepliesBean. It sets the thread content,
 * the replier's name, the time and the reply text. When there is one, it also shows the earlier
 * comment the reply answers, and then it loads the avatar as a circle through ImageUtil.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarRepliesBean;

public class ShaiBarMyRepliesViewHolder extends EfficientViewHolder<ShaiBarRepliesBean> {

    public ShaiBarMyRepliesViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ShaiBarRepliesBean object) {

        TextView tvThreadsContent = findViewByIdEfficient(R.id.tv_threads_content);
        ImageView ivUserIcon = findViewByIdEfficient(R.id.iv_user_icon);
        TextView tvUserName = findViewByIdEfficient(R.id.tv_user_name);
        TextView tvTime = findViewByIdEfficient(R.id.tv_time);
        TextView tvReplyContent = findViewByIdEfficient(R.id.tv_reply_content);
        TextView tvOldComment = findViewByIdEfficient(R.id.tv_old_comment);
        LinearLayout llOldComment = findViewByIdEfficient(R.id.ll_old_comment);

        tvThreadsContent.setText(object.getThread_content());
        tvUserName.setText(object.getNack_name());
        tvTime.setText(object.getCreated_at());
        tvReplyContent.setText(object.getContent());
        // The quoted-comment block is hidden when comment_content is null or empty and shown with
        // that text otherwise. Setting visibility in both branches keeps a recycled row from
        // showing another item's quote.
        if (TextUtils.isEmpty(object.getComment_content())) {
            llOldComment.setVisibility(View.GONE);
        } else {
            llOldComment.setVisibility(View.VISIBLE);
            tvOldComment.setText(object.getComment_content());
        }
        // The avatar is loaded last, with m_default_avatar passed as the placeholder resource
        // alongside the avatar value.
        ImageUtil.getInstance().displayCircleImage(context, ivUserIcon, object.getAvatar(), R.drawable.m_default_avatar);
    }
}
