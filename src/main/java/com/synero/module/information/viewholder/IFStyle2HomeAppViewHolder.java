/*
 * Caches five views of a home app grid cell once, at construction, and exposes them as public
 * fields so whatever binds the cell can set them without lookups.
 */
package com.synero.module.information.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.information.R;

public class IFStyle2HomeAppViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public TextView title_text;
    public ImageView redIv;
    public LinearLayout ll_all_layout;
    public TextView noticeTv;

    public IFStyle2HomeAppViewHolder(View itemView) {
        super(itemView);
        // All lookups happen here once; binding code reads the fields instead of searching the
        // view tree again.
        image= itemView.findViewById( R.id.image);
        title_text = itemView.findViewById( R.id.title_text);
        redIv = itemView.findViewById( R.id.redIv);
        noticeTv = itemView.findViewById( R.id.noticeTv);
        ll_all_layout = itemView.findViewById( R.id.ll_all_layout);
    }

}
