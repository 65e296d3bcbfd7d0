/*
 * Pages through a list of image ids, showing each one in an ad_image_layout page loaded by
 * ImageUtil with a default drawable, with the title text hidden. Looping is off at construction.
 * setInfiniteLoop(true) makes getCount report Integer.MAX_VALUE, and getPosition then wraps every
 * pager position back into the list with a modulo, so the images repeat endlessly.
 */
package com.synero.module.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.RecyclingPagerAdapter;
import com.synero.module.personal.R;

import java.util.List;

public class CreditMallGoodsAdapter  extends RecyclingPagerAdapter {
    private Context context;
    private List<String> imageIdList;
    private int size;
    private boolean isInfiniteLoop;

    public CreditMallGoodsAdapter(Context context, List<String> imageIdList) {
        this.context = context;
        this.imageIdList = imageIdList;
        // size records the length the list had at construction; getPosition reads the current length.
        this.size = imageIdList.size();
        isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : imageIdList.size();
    }

    /**
     * get really position
     *
     * @param position
     * @return
     */
    private int getPosition(int position) {
        // With looping, 3 images and position 7 give index 1. The list must not be empty while
        // looping, since % by zero throws ArithmeticException.
        return isInfiniteLoop ? position % imageIdList.size() : position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup container) {
        ViewHolder holder = null;
        // A recycled page keeps its ViewHolder in its tag, so findViewById runs only when a page
        // is first inflated.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.ad_image_layout, container, false);
            holder.imageView = (ImageView) view.findViewById(R.id.vpg_image);
            holder.textView = (TextView) view.findViewById(R.id.title_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final String imageId = imageIdList.get(getPosition(position));
        ImageUtil.getInstance().displayImage(
                container.getContext(), holder.imageView, imageId, R.drawable.m_default_16b7);
        holder.textView.setVisibility(View.GONE);

        return view;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns the adapter itself so the call can be chained onto the constructor.
     */
    public CreditMallGoodsAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    public class ViewHolder {
        ImageView imageView;
        TextView textView;
    }

    @Override
    public int getItemPosition(Object object){
        // Returning POSITION_NONE makes the pager treat every page as changed on
        // notifyDataSetChanged, so it rebuilds all pages instead of keeping old ones.
        return POSITION_NONE;
    }

}
