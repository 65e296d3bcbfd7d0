package com.synero.module.question.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.questions.R;

import java.util.List;

/**
 * Shows image URLs as thumbnails in a grid. Each thumbnail is sized from the screen width with a
 * fixed 3:2 width-to-height ratio.
 */
public class QuestionImageAdapter extends SuperAdapter<String> {

    private Context mContext;
    private int imgWidth;

    public QuestionImageAdapter(Context context, List<String> datas) {
        super(context, datas, R.layout.question_list_imageview_item);
        mContext = context;
        // Screen width minus 136, which is 32 * 3 plus 20 * 2, computed once.
        imgWidth = DensityUtil.getWidth(getContext()) - 32 * 3 - 20 * 2;
    }

    @Override
    protected void setData(int position, View v, final String itemData) {
        ImageView iv = v.findViewById(R.id.ivImage);
        // Each thumbnail is a third of that width and two thirds as high. For 1080: 944 / 3 = 314
        // wide, 314 * 2 / 3 = 209 high.
        int imgMaxHeight = imgWidth / 3;
        iv.getLayoutParams().width = imgMaxHeight;
        iv.getLayoutParams().height = imgMaxHeight * 2 / 3;
        // The placeholder drawable is passed so there is an image to show before or instead of the
        // loaded one.
        ImageUtil.getInstance().displayImage(mContext, iv, itemData, R.drawable.m_default_4b3);
    }

}
