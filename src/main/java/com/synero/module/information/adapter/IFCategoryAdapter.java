/*
 * Shows a list of channel titles in either a normal or an edit mode, styling recommended channels
 * (tj equal to "1") differently from the rest. The first holder created captures the text view's
 * original background and text colors, so that later binds can restore them on recycled views.
 * Mode, data and selection are plain fields set by the caller. None of the setters notify the
 * RecyclerView, so a refresh has to be requested separately.
 */
package com.synero.module.information.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.information.R;
import com.synero.module.information.model.CategoryBean;
import com.synero.module.information.viewholder.IFCategoryViewHolder;
import com.synero.module.library.widget.DragItemData;

import java.util.ArrayList;
import java.util.List;

public class IFCategoryAdapter extends RecyclerView.Adapter<IFCategoryViewHolder> implements DragItemData {
    private String TAG;
    private boolean isEdit;//判断是否是编辑模式
    /**
     * -1 means no item is selected. This adapter only stores the value and does not read it while
     * binding.
     */
    private int currSelectPos = -1;//选中item的索引
    private Context context;
    private ArrayList<CategoryBean> channelListdata;
    private Drawable.ConstantState defaultBackground;
    private ColorStateList defaultTextColors;

    public IFCategoryAdapter(Context context, String tag) {
        this.context = context;
        this.TAG = tag;
    }

    public int getCurrSelectPos() {
        return currSelectPos;
    }

    public void setCurrSelectPos(int currSelectPos) {
        this.currSelectPos = currSelectPos;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public ArrayList<CategoryBean> getData() {
        return channelListdata;
    }

    /**
     * Stores the reference only. getItemCount and every bind read this list, so it must be set
     * before the RecyclerView asks for items.
     */
    public void setData(ArrayList<CategoryBean> channelListdata) {
        this.channelListdata = channelListdata;
    }

    @Override
    public IFCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.if_category_item, null);
        IFCategoryViewHolder holder = new IFCategoryViewHolder(v);
        // Captured once, from the first fresh and still unbound holder. The check tests
        // defaultTextColors because defaultBackground may stay null.
        if (defaultTextColors == null) {
            Drawable bg = holder.mTextView.getBackground();
            // Keeping the ConstantState lets each bind build its own Drawable with newDrawable,
            // instead of sharing one instance among several views.
            defaultBackground = bg != null ? bg.getConstantState() : null;
            defaultTextColors = holder.mTextView.getTextColors();
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(IFCategoryViewHolder holder, int position) {
        // With tag "System" each title gets a "+  " prefix, so "News" becomes "+  News".
        if (TAG.equals("System")) {
            holder.mTextView.setText("+  " + channelListdata.get(position).title);
        } else {
            holder.mTextView.setText(channelListdata.get(position).title);
        }

        if (channelListdata.get(position).tj.equals("1")) {
            //推荐频道条目   item没有背景  字体为蓝色
            holder.mTextView.setBackground(null);
            holder.mTextView.setTextColor(context.getResources().getColor(R.color.SpecialBlue));
        } else {
            // Restoring here is needed because a recycled holder may still carry the blue,
            // background-less look of a recommended channel.
            holder.mTextView.setBackground(defaultBackground != null ? defaultBackground.newDrawable() : null);
            holder.mTextView.setTextColor(defaultTextColors);
        }

        //编辑模式,删除图标显示,推荐频道无删除显示
        if (isEdit && !channelListdata.get(position).tj.equals("1")) {
            holder.mImageView.setVisibility(View.VISIBLE);//显示并可见
        } else {
            holder.mImageView.setVisibility(View.GONE);//不显示
        }

        //非编辑模式 并且 不是推荐频道  如果是新加入的频道 显示小圆点
        if (!isEdit && !channelListdata.get(position).tj.equals("1")
                && channelListdata.get(position).isnewadd) {
            holder.mNewAddPoint.setVisibility(View.VISIBLE);//显示小圆点
        } else {
            holder.mNewAddPoint.setVisibility(View.GONE);//不显示
        }

    }

    @Override
    public int getItemCount() {
        return channelListdata.size();
    }


    @Override
    public List getDatas() {
        return channelListdata;
    }

}
