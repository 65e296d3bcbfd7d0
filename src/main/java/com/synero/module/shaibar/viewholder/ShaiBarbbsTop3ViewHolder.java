/*
 * Binds the topics header of a home row by setting its title from the bean's topics section; when
 * that section is null, the view keeps its previous text.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;

public class ShaiBarbbsTop3ViewHolder extends EfficientViewHolder<ShaiBarHomeTypeBean> {
    public ShaiBarbbsTop3ViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final ShaiBarHomeTypeBean object) {
        final ShaiBarHomeTypeBean.HuatiBean huatiBean = object.getTopics();
        if(huatiBean ==null){
            return;
        }

        final TextView tv_title = findViewByIdEfficient(R.id.tv_title);
        tv_title.setText(huatiBean.getTitle());
    }
}
