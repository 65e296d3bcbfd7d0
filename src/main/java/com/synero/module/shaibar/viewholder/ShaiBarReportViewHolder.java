package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarReportBean;

/**
 * One report reason with its check mark (single choice).
 */
public class ShaiBarReportViewHolder extends EfficientViewHolder<ShaiBarReportBean> {

    public ShaiBarReportViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ShaiBarReportBean object) {
        CheckBox bind_checkbox = findViewByIdEfficient(R.id.bind_checkbox);
        TextView tvReportReason = findViewByIdEfficient(R.id.tvReportReason);
        tvReportReason.setText(object.getName());
        // The check box's selector follows the selected state, as in the quick-ask report list.
        bind_checkbox.setSelected(object.isSelect());
    }
}
