/*
 * Binds one received comment to a row: the sender's avatar and nickname, the reply, the comment it
 * answers, the news title it belongs to and the time text.
 */
package com.synero.module.news.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.news.R;
import com.synero.module.news.model.CommentRecieveBean;

/**
 * 说明：消息的评论
 */
public class ReciveCommentViewHolder extends EfficientViewHolder<CommentRecieveBean> {
	private String isreaded;
	private int imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20f);

    public ReciveCommentViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CommentRecieveBean itemData) {
		// The avatar is loaded only when a header URL is given, with reading_user_icon as
		// placeholder. Each text field is set to "" when its value is empty, so a reused row shows
		// no text from its previous item. The news title gets the "原文:" prefix only when present.
		ImageView recive_comment_user = findViewByIdEfficient(R.id.recive_comment_user);
		TextView recive_comment_username = findViewByIdEfficient(R.id.recive_comment_username);
		TextView recive_comment_replay = findViewByIdEfficient(R.id.recive_comment_replay);
		TextView recive_comment_text = findViewByIdEfficient(R.id.recive_comment_text);
		TextView recive_comment_title = findViewByIdEfficient(R.id.recive_comment_title);
		TextView recive_comment_time = findViewByIdEfficient(R.id.recive_comment_time);

		// 显示图片
		if (!TextUtils.isEmpty(itemData.getHeader()))
            ImageUtil.getInstance().displayImage(getContext(),recive_comment_user, itemData.getHeader(),R.drawable.reading_user_icon);

		// 名字
		if (!TextUtils.isEmpty(itemData.getNick_name()))
			recive_comment_username.setText(itemData.getNick_name());
		else
			recive_comment_username.setText("");
        //回复内容
		if (!TextUtils.isEmpty(itemData.getContent()))
			recive_comment_replay.setText(itemData.getContent());
		else
			recive_comment_replay.setText("");

		// 被回复内容
		if (!TextUtils.isEmpty(itemData.getY_comment()))
			recive_comment_text.setText(itemData.getY_comment());
		else
			recive_comment_text.setText("");

		// 来自
		if (!TextUtils.isEmpty(itemData.getNews_title()))
			recive_comment_title.setText("原文:" + itemData.getNews_title());
		else
			recive_comment_title.setText("");

		// The time is shown as the ready-made addtime_str, with no parsing or formatting here.
		if (!TextUtils.isEmpty(itemData.getAddtime_str()))
			recive_comment_time.setText(itemData.getAddtime_str());
		else
			recive_comment_time.setText("");

    }
}
