/*
 * Binds one forum thread card from the thread bean inside the home item: avatar, name, time, text,
 * counts and the media chosen by ShaiBarThreadMediaBinder. Below that, up to PREVIEW_COMMENTS
 * comment lines are built as plain TextViews from the thread's comment list, whose getter never
 * returns null. Tapping ll_main starts ShaiBarTieZiDetailActivity with the thread id as the "id"
 * extra.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarTieZiDetailActivity;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.bean.ShaiBarThreadsDetailBean;

/**
 * Thread card of the forum lists (show_type 5): author, time, text, pictures / video / audio,
 * like and comment counts and the first comments. A tap opens the thread's detail screen.
 */
public class ShaiBarbbsTop5ViewHolder extends EfficientViewHolder<ShaiBarHomeTypeBean> {

    /** How many comments the card previews. */
    private static final int PREVIEW_COMMENTS = 3;

    public ShaiBarbbsTop5ViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, ShaiBarHomeTypeBean object) {
        final ShaiBarThreadsDetailBean item = object.getBaoliaoItem();
        // Returns without touching any view when the home item carries no thread.
        if (item == null) {
            return;
        }
        ImageView ivAvatar = findViewByIdEfficient(R.id.iv_avatar);
        TextView tvName = findViewByIdEfficient(R.id.tv_name);
        TextView tvTime = findViewByIdEfficient(R.id.tv_time);
        TextView tvContent = findViewByIdEfficient(R.id.tv_content);
        TextView tvLikes = findViewByIdEfficient(R.id.tvLikes);
        TextView tvComment = findViewByIdEfficient(R.id.tvComment);
        LinearLayout llComments = findViewByIdEfficient(R.id.ll_comments);
        LinearLayout llMain = findViewByIdEfficient(R.id.ll_main);

        ImageUtil.getInstance().displayCircleImage(context, ivAvatar, item.getAvatar(), R.drawable.m_default_avatar);
        tvName.setText(item.getNickname());
        tvTime.setText(item.getReleased_at());
        tvContent.setText(item.getContent());
        tvLikes.setText(item.getLikes_ct());
        tvComment.setText(item.getComments_ct());
        ShaiBarThreadMediaBinder.bind(context, itemView, item.getType(), item.getImages(), item.getVideos(), item.getMedia_len());

        // Rebuilt on every bind: holders are recycled and the receivers put new replies in front.
        llComments.removeAllViews();
        // Caps the preview: a thread with five comments shows its first three, and one with none
        // shows nothing and hides the block.
        int shown = Math.min(PREVIEW_COMMENTS, item.getComments().size());
        for (int i = 0; i < shown; i++) {
            ShaiBarPostsDataBean comment = item.getComments().get(i);
            // A null entry is skipped but still uses up one of the three slots, so fewer lines may
            // show.
            if (comment == null) {
                continue;
            }
            TextView line = new TextView(context);
            line.setMaxLines(2);
            line.setEllipsize(TextUtils.TruncateAt.END);
            // Each line reads author, a full-width colon and the content, cut at two lines with an
            // ellipsis.
            line.setText(comment.getAuthor() + "：" + comment.getContent());
            llComments.addView(line);
        }
        // Visibility follows the lines actually added, not the list size, so a list of only null
        // entries also hides the block.
        llComments.setVisibility(llComments.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        // Set again on each bind, so a tap opens the thread this holder shows now, not one it held
        // before recycling.
        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShaiBarTieZiDetailActivity.class);
                intent.putExtra("id", item.getId());
                context.startActivity(intent);
            }
        });
    }
}
