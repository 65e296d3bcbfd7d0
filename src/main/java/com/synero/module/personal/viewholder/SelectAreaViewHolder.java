/*
 * Binds one selectable area name and marks the selected entry with a check icon and blue text.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.GroupSelectBean;

public class SelectAreaViewHolder extends EfficientViewHolder<GroupSelectBean> {

    public SelectAreaViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final GroupSelectBean bean) {
        TextView tvSelect = findViewByIdEfficient(R.id.tv_select);
        ImageView ivSelect = findViewByIdEfficient(R.id.iv_select);
        tvSelect.setText(bean.getName());
        // Both branches set icon visibility and text colour, so a recycled row never keeps the
        // selection look of its previous entry; isSeclect alone decides that look.
        if (bean.isSeclect) {
            ivSelect.setVisibility(View.VISIBLE);
            tvSelect.setTextColor(ContextCompat.getColor(context, R.color.SpecialBlue));
        } else {
            ivSelect.setVisibility(View.GONE);
            tvSelect.setTextColor(ContextCompat.getColor(context, R.color.Black));
        }

    }
}
