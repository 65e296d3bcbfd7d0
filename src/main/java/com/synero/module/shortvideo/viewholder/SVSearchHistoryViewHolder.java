/*
 * Shows one search-history entry, a plain string, in a single TextView.
 */
package com.synero.module.shortvideo.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.shortvideo.R;

public class SVSearchHistoryViewHolder extends EfficientViewHolder<String> {

    public SVSearchHistoryViewHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void updateView(Context context, String bean) {
        TextView tv_history = (TextView) findViewByIdEfficient(R.id.tv_history);
        // Appending "" means a null entry displays as the text "null" rather than passing null to
        // setText.
        tv_history.setText(bean+"");
    }
}
