package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarItem;
import com.synero.module.shaibar.bean.ShaiBarListItemBean;

/**
 * A thread of the user's lists (my threads, favourites; show_type "3"): time, text, media and the
 * like and comment counts. Taps and long presses are handled by the list's adapter listeners.
 */
public class ShaiBarMainTopicViewHolder extends EfficientViewHolder<ShaiBarItem> {

    public ShaiBarMainTopicViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ShaiBarItem object) {
        ShaiBarListItemBean item = object.shaiBarListItemBean;
        if (item == null) {
            return;
        }
        TextView tvTime = findViewByIdEfficient(R.id.tv_time);
        TextView tvContent = findViewByIdEfficient(R.id.tv_content);
        TextView tvLikes = findViewByIdEfficient(R.id.tvLikes);
        TextView tvComment = findViewByIdEfficient(R.id.tvComment);
        tvTime.setText(item.getReleased_at());
        tvContent.setText(item.getContent());
        tvLikes.setText(item.getLikes_ct());
        tvComment.setText(item.getComments_ct());
        ShaiBarThreadMediaBinder.bind(context, itemView, item.getType(), item.getImages(), item.getVideos(), item.getMedia_len());
    }
}
