/*
 * Binds one CommentMyBean to a row showing the comment text, its time string and the title of the
 * news item it was written on. The three text views are found by id through the base holder's
 * findViewByIdEfficient and then filled from the bean's getters.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.news.model.CommentMyBean;

public class IFCommentMyViewHolder extends EfficientViewHolder<CommentMyBean> {
    public IFCommentMyViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Called for each bind. The item must be non-null, since every getter is called on it before
     * any check.
     */
    @Override
    protected void updateView(Context context, CommentMyBean item) {
        //  评论日期
        TextView tvTime = findViewByIdEfficient(R.id.tv_time);
        //  评论内容
        TextView tvCommentContent = findViewByIdEfficient(R.id.tv_comment_content);
        //  资讯标题
        TextView tvThreadsContent = findViewByIdEfficient(R.id.tv_threads_content);

        // Each field is written when non-empty and cleared otherwise, so a recycled view
        // never keeps text from a previous item.
        if (!TextUtils.isEmpty(item.getContent())){
            tvCommentContent.setText(item.getContent());
        } else {
            tvCommentContent.setText("");
        }
        if (!TextUtils.isEmpty(item.getAddtime_str())) {
            tvTime.setText(item.getAddtime_str());
        } else {
            tvTime.setText("");
        }
        if (!TextUtils.isEmpty(item.getNews_title())) {
            tvThreadsContent.setText(item.getNews_title());
        } else {
            tvThreadsContent.setText("");
        }
    }

}
