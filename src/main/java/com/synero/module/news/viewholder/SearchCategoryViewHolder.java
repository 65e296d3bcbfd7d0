/*
 * Binds a search category row by writing the item's title, as is, into its single text view; no
 * other NewsItem field is read.
 */
package com.synero.module.news.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.news.R;
import com.synero.module.news.model.NewsItem;

/**
 * 功能介绍：搜索分类布局
 */
public class SearchCategoryViewHolder extends EfficientViewHolder<NewsItem> {

	public SearchCategoryViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	protected void updateView(Context context, NewsItem itemData) {
		TextView tv_title_b = findViewByIdEfficient(R.id.tv_title_b);
		tv_title_b.setText(itemData.title);
	}
}
