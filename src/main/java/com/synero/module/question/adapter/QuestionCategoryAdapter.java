/*
 * Binds each category's name into the tvCategoryName text of a question_category_item row.
 */
package com.synero.module.question.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.synero.module.question.model.CategoryBean;
import com.synero.module.questions.R;

import java.util.List;

public class QuestionCategoryAdapter extends BaseQuickAdapter<CategoryBean, BaseViewHolder> {

    public QuestionCategoryAdapter(List<CategoryBean> data) {
        super(R.layout.question_category_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CategoryBean categoryBean) {
        baseViewHolder.setText(R.id.tvCategoryName, categoryBean.getName());
    }
}
