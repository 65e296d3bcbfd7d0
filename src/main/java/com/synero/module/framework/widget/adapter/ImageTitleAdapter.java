/*
 * Binds each ad to an inflated image-and-title page. It loads the ad's first image with Glide,
 * applies ImageUtil's gray filter, shows or hides the title row, and styles the title with the
 * line count and gravity from ADBannerConfig.
 */
package com.synero.module.framework.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.synero.module.ad.bean.AdBean;
import com.synero.module.framework.R;
import com.synero.module.framework.widget.ADBannerConfig;
import com.synero.module.framework.widget.ImageTitleHolder;
import com.synero.module.library.util.ImageUtil;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageTitleAdapter extends BannerAdapter<AdBean, ImageTitleHolder> {

    private Context context;

    public ImageTitleAdapter(List<AdBean> mDatas , Context context) {
        super(mDatas);
        this.context = context ;
    }

    @Override
    public ImageTitleHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ImageTitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_image_title, parent, false));
    }

    @Override
    public void onBindView(ImageTitleHolder holder, AdBean data, int position, int size) {
        try {
            // If images is null or empty, the exception is caught, so neither the load nor the
            // gray filter runs, and title binding still goes ahead.
            Glide.with(context).load(data.images.get(0).url).placeholder(R.drawable.m_default_16b7).dontAnimate().into(holder.imageView);
            ImageUtil.getInstance().setGrayImageView(holder.imageView);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The later check overrides this one, so the title ends up visible only when show_title is
        // "1". For example, is_show_title 1 with show_title "0" is shown here and then hidden
        // below.
        if (1 == data.is_show_title || "1".equals(data.show_title)) {
            holder.title.setVisibility(View.VISIBLE);
            holder.llTitle.setVisibility(View.VISIBLE);
        }else {
            holder.llTitle.setVisibility(View.GONE);
            holder.title.setVisibility(View.GONE);
        }
        //字段需要从后台获取
        if (!"1".equals(data.show_title)){
            holder.llTitle.setVisibility(View.GONE);
            holder.title.setVisibility(View.GONE);
        }
        holder.title.setLines(ADBannerConfig.TEXT_LINE);
        // A TEXT_GRAVITY of 2 centers the title, 3 right-aligns it, and any other value
        // left-aligns it.
        switch (ADBannerConfig.TEXT_GRAVITY){
            case 2:
                holder.title.setGravity(Gravity.CENTER);
                break;
            case 3:
                holder.title.setGravity(Gravity.RIGHT);
                break;
            default:
                holder.title.setGravity(Gravity.LEFT);
        }
        holder.title.setText(data.title);
    }
}
