/*
 * Binds an application search result. The title and info go straight into their text views, and
 * the pic URL is loaded through ImageUtil with m_default_circle as placeholder.
 */
package com.synero.module.news.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.news.R;
import com.synero.module.news.model.NewsItem;

/**
 * 功能介绍：搜索应用布局
 */
public class SearchApplicationViewHolder extends EfficientViewHolder<NewsItem> {

	public SearchApplicationViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	protected void updateView(Context context, NewsItem itemData) {
		TextView tv_title_a = findViewByIdEfficient(R.id.tv_title_a);
		TextView tv_info_a = findViewByIdEfficient(R.id.tv_info_a);
		ImageView iv_pic_a = findViewByIdEfficient(R.id.iv_pic_a);

		tv_title_a.setText(itemData.title);
		tv_info_a.setText(itemData.info);
		// Uses the context passed to updateView rather than getContext().
		ImageUtil.getInstance().displayImage(context, iv_pic_a, itemData.pic, R.drawable.m_default_circle);
	}
}
