package com.synero.module.phonenumbermaster.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.phonenumbermaster.R;
import com.synero.module.phonenumbermaster.model.XSNumberMainModel;

/**
 * A number of the directory (layout xs_number_detail_list_item, which includes the row
 * xs_number_detail_row): name and telephone number. The lists open its detail_url on a tap.
 */
public class NumberDetailViewHolder extends EfficientViewHolder<XSNumberMainModel> {

    public NumberDetailViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, XSNumberMainModel item) {
        TextView name = findViewByIdEfficient(R.id.xs_number_detail_name);
        TextView tel = findViewByIdEfficient(R.id.xs_number_detail_tel);
        name.setText(item.name);
        tel.setText(item.tel);
    }
}
