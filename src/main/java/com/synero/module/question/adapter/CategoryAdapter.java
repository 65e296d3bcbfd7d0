/*
 * Fills each grid cell with the category name and sizes the cell's width from the screen width.
 * Each tap is sent out as a broadcast instead of being handled here.
 */
package com.synero.module.question.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.question.model.CategoryBean;
import com.synero.module.questions.R;

import java.util.List;

/**
 * Grid of category names. Tapping one broadcasts "com.synero.change_select" with the category id
 * to whichever receiver listens.
 */
public class CategoryAdapter extends SuperAdapter<CategoryBean> {

    private Context mContext;
    private int imgWidth;

    public CategoryAdapter(Context context, List<CategoryBean> datas) {
        super(context, datas, R.layout.category_item);
        mContext = context;
        // Screen width minus 96, computed once per adapter.
        imgWidth = DensityUtil.getWidth(getContext()) - 32 * 3;
    }

    @Override
    protected void setData(int position, View v, final CategoryBean itemData) {
        TextView tvCategoryName = v.findViewById(R.id.tvCategoryName);
        tvCategoryName.setText(itemData.getName());
        // The name cell is a quarter of that width. For a screen width of 1080 this gives (1080 -
        // 96) / 4 = 246.
        int imgMaxHeight = imgWidth / 4;
        tvCategoryName.getLayoutParams().width = imgMaxHeight;
        tvCategoryName.setOnClickListener((view) -> {
            Intent intent = new Intent();
            intent.setAction("com.synero.change_select");
            // Only the id is sent, so the receiver must find the category from the id alone.
            intent.putExtra("id", itemData.getId());
            mContext.sendBroadcast(intent);
        });

    }
}
