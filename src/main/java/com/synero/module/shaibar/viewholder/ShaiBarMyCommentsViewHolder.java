/*
 * Fills one row of the user's own comments list from a ShaiBarCommentsBean. It sets the commented
 * thread's content, the creation time and the comment text straight onto their TextViews, with no
 * formatting or empty-value handling.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarCommentsBean;

public class ShaiBarMyCommentsViewHolder extends EfficientViewHolder<ShaiBarCommentsBean> {

    public ShaiBarMyCommentsViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ShaiBarCommentsBean object) {

        // The generic findViewByIdEfficient returns the typed view, so no casts are needed here.
        TextView tvThreadsContent = findViewByIdEfficient(R.id.tv_threads_content);
        TextView tvTime = findViewByIdEfficient(R.id.tv_time);
        TextView tvCommentContent = findViewByIdEfficient(R.id.tv_comment_content);

        tvThreadsContent.setText(object.getThread_content());
        tvTime.setText(object.getCreated_at());
        tvCommentContent.setText(object.getContent());
    }
}
