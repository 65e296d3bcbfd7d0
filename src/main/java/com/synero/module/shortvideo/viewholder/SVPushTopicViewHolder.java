/*
 * A plain RecyclerView holder that looks up the tag TextView once, at construction, and exposes it
 * as a public field so callers can set its text directly.
 */
package com.synero.module.shortvideo.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.shortvideo.R;

public class SVPushTopicViewHolder extends RecyclerView.ViewHolder {

    public TextView tv_tag;

    public SVPushTopicViewHolder(View itemView) {
        super(itemView);
        tv_tag = (TextView) itemView.findViewById(R.id.tv_tag);
    }
}
