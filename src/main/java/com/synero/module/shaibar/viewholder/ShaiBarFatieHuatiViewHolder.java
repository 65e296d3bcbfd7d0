/*
 * Holds the tag label of one topic row in a RecyclerView, found once so that binding code can
 * reach it without repeated lookups.
 */
package com.synero.module.shaibar.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.shaibar.R;

public class ShaiBarFatieHuatiViewHolder extends RecyclerView.ViewHolder {
    public TextView tv_tag;

    public ShaiBarFatieHuatiViewHolder(View itemView) {
        super(itemView);
        tv_tag = (TextView) itemView.findViewById(R.id.tv_tag);
    }

}
