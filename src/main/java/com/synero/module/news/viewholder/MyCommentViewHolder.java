/*
 * Binds a CommentMyBean to three text views: the comment content, its time string and the article
 * title, each written on every bind whether or not its field has a value.
 */
package com.synero.module.news.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.news.R;
import com.synero.module.news.model.CommentMyBean;

public class MyCommentViewHolder extends EfficientViewHolder<CommentMyBean> {
    private String isreaded;
    private int imgWidth;


    public MyCommentViewHolder(View itemView) {
        super(itemView);
        // Fixed at construction as screen width less 20dp; if dip2px(20) returns 60, a 1080 px
        // screen gives 1020.
        imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);
    }

    @Override
    protected void updateView(Context context, CommentMyBean model) {
        TextView my_comment_time = findViewByIdEfficient(R.id.my_comment_time);
        TextView my_comment_text = findViewByIdEfficient(R.id.my_comment_text);
        TextView my_comment_title = findViewByIdEfficient(R.id.my_comment_title);

        // An empty field clears the view, so no text from an earlier bind remains.
        if (!TextUtils.isEmpty(model.getContent())){
            my_comment_text.setText(model.getContent());
        } else {
            my_comment_text.setText("");
        }
        if (!TextUtils.isEmpty(model.getAddtime_str())){
            my_comment_time.setText(model.getAddtime_str());
        } else {
            my_comment_time.setText("");
        }
        if (!TextUtils.isEmpty(model.getNews_title())){
            // The title gets a fixed "原文:" prefix, so a title "Weather" displays as "原文:Weather".
            my_comment_title.setText("原文:"+model.getNews_title());
        } else {
            my_comment_title.setText("");
        }
    }


}
