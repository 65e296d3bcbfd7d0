/*
 * Binds one report reason to a list row: the bean's name goes into the reason text, and its select
 * flag drives the selected state of the checkbox.
 */
package com.synero.module.question.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.question.model.QuestionReportBean;
import com.synero.module.questions.R;

public class QuestionReportViewHolder extends EfficientViewHolder<QuestionReportBean> {


    public QuestionReportViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, QuestionReportBean object) {
        CheckBox bind_checkbox = findViewByIdEfficient(R.id.bind_checkbox);
        TextView tvReportReason = findViewByIdEfficient(R.id.tvReportReason);
        tvReportReason.setText(object.getName());
        // Rows are recycled, so the selected state is reset before it is set from the bean;
        // otherwise a row reused from a selected item would stay marked.
        bind_checkbox.setSelected(false);
        if (object.isSelect()) {
            bind_checkbox.setSelected(true);
        } else if (!object.isSelect()) {
            bind_checkbox.setSelected(false);
        }
    }
}
