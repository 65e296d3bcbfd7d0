/*
 * Binds a column-category search result by writing the title of the item's searchBean into a
 * single text view. The searchBean must be set before binding.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.NewsAndCardBean;

public class IFSearchCategoryViewHolder extends EfficientViewHolder<NewsAndCardBean> {
    public IFSearchCategoryViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, NewsAndCardBean item) {

        // 栏目分类
        TextView title = findViewByIdEfficient(R.id.tv_title_b);

        // 设置item的属性
        title.setText(item.searchBean.getTitle());
    }
}
