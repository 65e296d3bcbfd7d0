/*
 * Holds the three views of one category item, looked up once in the constructor, so an adapter can
 * set the name, the close-or-add icon and the new-item dot directly.
 */
package com.synero.module.information.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.information.R;
import com.synero.module.library.widget.AutofitTextView;

public class IFCategoryViewHolder extends RecyclerView.ViewHolder {

    public AutofitTextView mTextView; //标题
    public ImageView mImageView; //关闭或添加
    public ImageView mNewAddPoint; //新添加圆点

    public IFCategoryViewHolder(View view) {
        super(view);
        this.mTextView = view.findViewById(R.id.itemDemo_tv_name);
        this.mImageView = view.findViewById(R.id.itemDemo_im_del);
        this.mNewAddPoint = view.findViewById(R.id.itemDemo_im_newadd);
    }
}
