/*
 * Binds the thread at the head of its detail screen from the item's list-item bean: circle avatar,
 * nickname, release time and text. Type, images and media address then go to
 * ShaiBarThreadMediaBinder, which shows the picture grid, the video or the audio row. No like or
 * comment counts are set here.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarItem;
import com.synero.module.shaibar.bean.ShaiBarListItemBean;

/**
 * The thread itself on top of its detail screen (show_type "4"): author, time, text and media.
 */
public class ShaiBarPostLandFloorViewHolder extends EfficientViewHolder<ShaiBarItem> {

    public ShaiBarPostLandFloorViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ShaiBarItem object) {
        ShaiBarListItemBean thread = object.shaiBarListItemBean;
        // Returns before touching any view when the item carries no thread, so the row's views
        // keep what they last showed.
        if (thread == null) {
            return;
        }
        ImageView ivAvatar = findViewByIdEfficient(R.id.iv_avatar);
        TextView tvName = findViewByIdEfficient(R.id.tv_name);
        TextView tvTime = findViewByIdEfficient(R.id.tv_time);
        TextView tvContent = findViewByIdEfficient(R.id.tv_content);
        ImageUtil.getInstance().displayCircleImage(context, ivAvatar, thread.getAvatar(), R.drawable.m_default_avatar);
        tvName.setText(thread.getNickname());
        tvTime.setText(thread.getReleased_at());
        tvContent.setText(thread.getContent());
        ShaiBarThreadMediaBinder.bind(context, itemView, thread.getType(), thread.getImages(), thread.getVideos(), thread.getMedia_len());
    }
}
