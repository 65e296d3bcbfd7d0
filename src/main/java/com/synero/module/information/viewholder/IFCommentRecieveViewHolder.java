/*
 * Binds a CommentRecieveBean to a row for a received reply: the news title, the replier's name,
 * the time, the reply text, the quoted original comment and a round avatar. Text fields are set
 * straight from the getters. The original-comment block is shown only when that comment is
 * non-empty, and the avatar is loaded last as a circle image.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.news.model.CommentRecieveBean;
import com.synero.module.library.util.ImageUtil;

public class IFCommentRecieveViewHolder extends EfficientViewHolder<CommentRecieveBean> {
    public IFCommentRecieveViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CommentRecieveBean item) {
        //  资讯标题
        TextView tvThreadsContent = findViewByIdEfficient(R.id.tv_threads_content);
        // 用户头像
        ImageView ivUserIcon = findViewByIdEfficient(R.id.iv_user_icon);
        // 用户名
        TextView tvUserName = findViewByIdEfficient(R.id.tv_user_name);
        //  评论日期
        TextView tvTime = findViewByIdEfficient(R.id.tv_time);
        //  回复内容
        TextView tvReplyContent = findViewByIdEfficient(R.id.tv_reply_content);
        //  自己的评论
        TextView tvOldComment = findViewByIdEfficient(R.id.tv_old_comment);
        LinearLayout llOldComment = findViewByIdEfficient(R.id.ll_old_comment);

        //  设置item的属性
        tvThreadsContent.setText(item.getNews_title());
        // Unlike the check below, these values go to setText as they are, so each bind replaces
        // the previous row's text with whatever the bean holds.
        tvUserName.setText(item.getNick_name());
        tvTime.setText(item.getAddtime_str());
        tvReplyContent.setText(item.getContent());

        // 评论的内容显示与隐藏
        if (TextUtils.isEmpty(item.getY_comment())){
            // Hiding the whole container, not just the text view, removes the quoted block and its
            // space from the row.
            llOldComment.setVisibility(View.GONE);
        }else {
            llOldComment.setVisibility(View.VISIBLE);
            tvOldComment.setText(item.getY_comment());
        }

        // m_default_avatar is passed as the placeholder image for the header URL.
        ImageUtil.getInstance().displayCircleImage(context,ivUserIcon,item.getHeader(), R.drawable.m_default_avatar);
    }

}
