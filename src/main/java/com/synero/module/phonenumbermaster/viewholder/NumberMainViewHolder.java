package com.synero.module.phonenumbermaster.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.phonenumbermaster.R;
import com.synero.module.phonenumbermaster.activity.XSNumberDetailActivity;
import com.synero.module.phonenumbermaster.model.XSNumberMainModel;

/**
 * A category of the number directory (layout xs_number_main_list_item, which includes the row
 * xs_number_main_row): icon and name. A tap opens the category's numbers.
 */
public class NumberMainViewHolder extends EfficientViewHolder<XSNumberMainModel> {

    public NumberMainViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final XSNumberMainModel item) {
        ImageView icon = findViewByIdEfficient(R.id.xs_number_main_icon);
        TextView name = findViewByIdEfficient(R.id.xs_number_main_name);
        ImageUtil.getInstance().displayImage(context, icon, item.icon);
        name.setText(item.name);
        // On the inner view: the adapter's own item listener sits on the row itself.
        findViewByIdEfficient(R.id.xs_number_main_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, XSNumberDetailActivity.class);
                intent.putExtra("id", item.id);
                intent.putExtra("title", item.name);
                context.startActivity(intent);
            }
        });
    }
}
