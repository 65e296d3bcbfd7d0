/*
 * Feeds a pager with one tappable banner image per item, and can optionally repeat the items
 * endlessly. A tap dispatches that item's url. Views are reused through a holder kept in each
 * view's tag.
 */
package com.synero.module.shaibar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.RecyclingPagerAdapter;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.bbsAskingBean;

import java.util.List;

public class ShaiBarbbsAskingPagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<bbsAskingBean.ItemsBean> imageIdList;
    /**
     * size is read once from the list in the constructor, and getPosition wraps by it.
     */
    private int size;
    private boolean isInfiniteLoop;

    public ShaiBarbbsAskingPagerAdapter(Context context, List<bbsAskingBean.ItemsBean> imageIdList) {
        this.context = context;
        this.imageIdList = imageIdList;
        this.size = imageIdList.size();
        isInfiniteLoop = false;
    }

    /**
     * In infinite mode the count is Integer.MAX_VALUE so the pager can keep scrolling. Otherwise
     * there is one page per item.
     */
    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : imageIdList.size();
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // Example: with 4 items, page 10 maps to item 2. In normal mode pages and items match one
        // to one.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup container) {
        ViewHolder holder;
        // New views are inflated with a ViewHolder stored in their tag. Recycled views reuse it
        // instead of calling findViewById again.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.shaibar_bbs_asking_imageview_layout, container, false);
            holder.imageView = (ImageView) view.findViewById(R.id.vpg_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final bbsAskingBean.ItemsBean mainBean = imageIdList.get(getPosition(position));

        // A null top_pic means no image load is started for this item.
        if (mainBean.getTop_pic() != null) {
            ImageUtil.getInstance().displayImage(context, holder.imageView, mainBean.getTop_pic());
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch(mainBean.getUrl(), context);
            }
        });
        return view;
    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop the isInfiniteLoop to set
     */
    public ShaiBarbbsAskingPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        // Returns this so the flag can be set in the same expression that builds the adapter.
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page when notified of a data
        // change, rather than keeping the existing ones.
        return POSITION_NONE;
    }

    /**
     * View Holder
     */
    public class ViewHolder {
        ImageView imageView;
    }
}
