/*
 * Supplies banner pages as full-size image views, one per ad entry. The banner library calls
 * onCreateHolder to build a bare center-cropped ImageView holder, then onBindView to load each
 * ad's first image URL into it with Glide, using the context given at construction.
 */
package com.synero.module.framework.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.synero.module.ad.bean.AdBean;
import com.synero.module.framework.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ADBannerAdapter extends BannerAdapter<AdBean, ADBannerAdapter.BannerViewHolder> {

    private Context context ;
    public ADBannerAdapter(List<AdBean> datas, Context context) {
        //设置数据，也可以调用banner提供的方法,或者自己在adapter中实现
        super(datas);
        this.context = context ;
    }

    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Center crop fills the whole page and trims the overflow instead of leaving empty bands.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, AdBean datas,int position, int size) {
        try {
            // Only images.get(0) is shown; if images is null or empty, the exception is caught and
            // printed, no load starts, and the view keeps whatever drawable it already had.
            Glide.with(context).load(datas.images.get(0).url).placeholder(R.drawable.m_default_16b7).dontAnimate().into(holder.imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class  BannerViewHolder extends  RecyclerView.ViewHolder{

        public  BannerViewHolder(ImageView itemView){
            super(itemView);
            this.imageView =itemView;
        }

        ImageView imageView;
    }

}
