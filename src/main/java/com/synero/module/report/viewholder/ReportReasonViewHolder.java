/*
 * Binds one report-reason row. The bean's name goes into the reason text view, and its isSelect
 * flag drives the selected state of the row's checkbox.
 */
package com.synero.module.report.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.R;
import com.synero.module.report.bean.ReportItemBean;

public class ReportReasonViewHolder extends EfficientViewHolder<ReportItemBean> {
    public ReportReasonViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, ReportItemBean object) {
        CheckBox cbSelect = findViewByIdEfficient(R.id.bind_checkbox);
        TextView tvName = findViewByIdEfficient(R.id.tvReportReason);
        tvName.setText(object.getName());
        // The flag is reset before it is set from the bean, because a reused holder may still
        // carry the state of the row it showed before.
        cbSelect.setSelected(false);
        if (object.isSelect()) {
            cbSelect.setSelected(true);
        } else if (!object.isSelect()) {
            cbSelect.setSelected(false);
        }
    }
}
