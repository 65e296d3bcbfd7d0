/*
 * Shows an item's images as thumbnails, each a third of a width derived from the screen. Tapping
 * one opens every full-size image in the image viewer, starting at the tapped one.
 */
package com.synero.module.shaibar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ImagesBean;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ShaiBarMultiImageAdapter extends SuperAdapter<ImagesBean> {

    private int imgWidth;
    private Context context;
    /**
     * The initial empty list is replaced by the constructor argument. Click handling reads this
     * field to build the viewer's URL list.
     */
    private List<ImagesBean> list = new ArrayList<ImagesBean>();

    public ShaiBarMultiImageAdapter(Context context, List<ImagesBean> list) {
        super(context, list, R.layout.shaibar_list_imageview_item);
        this.list = list;
        // Screen width minus a fixed 136 (96 + 40) is split three ways in setData. E.g. 1080 gives
        // 944, so each image is 314 wide.
        imgWidth = DensityUtil.getWidth(getContext()) - 96 - 40;
        this.context = context;
    }

    @Override
    protected void setData(final int position, View convertView, ImagesBean data) {
        ImageView img = (ImageView) getViewFromHolder(convertView, R.id.iv_newsthreepic);
        int imgMaxWidth = imgWidth / 3;

        img.getLayoutParams().width = imgMaxWidth;
        // Integer math keeps a 3:2 shape, e.g. 314 * 2 / 3 = 209.
        img.getLayoutParams().height = imgMaxWidth * 2 / 3;

        String imgUrl = data.getImage_thumb();
        ImageUtil.getInstance().displayImage(context, img, imgUrl, R.drawable.m_default_4b3);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pics = "";
                // Joins every image's full-size URL in list order with commas, e.g. "a,b,c". The
                // index passed is the tapped position, so the viewer opens on it.
                for (ImagesBean bean : list) {
                    if (pics.length() > 0) {
                        pics += "," + bean.getImage();
                    } else {
                        pics = bean.getImage();
                    }
                }
                Dispatcher.dispatch("native://imageViewer/?act=view&url=" + URLEncoder.encode(pics) + "&index=" + position, getContext());
            }
        });
    }
}
