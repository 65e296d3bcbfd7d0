/*
 * Binds one plain description string to tv_name; ScoreRuleViewHolder uses it as the row type of
 * the nested description list.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;

public class ScoreRuleDesViewHolder extends EfficientViewHolder<String> {

    public ScoreRuleDesViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, String s) {
        TextView tvName = findViewByIdEfficient(R.id.tv_name);
        tvName.setText(s);
    }
}
