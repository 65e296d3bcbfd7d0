/*
 * Looks up a column item's name text, delete icon and new-column dot once per holder, so binding
 * code can reuse the public fields.
 */
package com.synero.module.news.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.synero.module.library.widget.AutofitTextView;
import com.synero.module.news.R;

public class CloumViewHolder extends RecyclerView.ViewHolder {

    public AutofitTextView mTextView;
    public ImageView  mImageView;
    public ImageView  mNewAddPoint;//是否新增栏目 提示点

    public CloumViewHolder(View itemView) {
        super(itemView);
        // Each cast assumes the layout's view type, and a missing id leaves the field null.
        mTextView = (AutofitTextView) itemView.findViewById(R.id.itemDemo_tv_name);
        mImageView = (ImageView) itemView.findViewById(R.id.itemDemo_im_del);
        mNewAddPoint = (ImageView) itemView.findViewById(R.id.itemDemo_im_newadd);
    }

}
