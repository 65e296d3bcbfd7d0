/*
 * Shows a list of Channel entries as tags in a RecyclerView. Each row's look depends on the TAG
 * string given at construction, on edit mode, and on each channel's tj and isnewadd fields.
 * onCreateViewHolder saves the text view's default background and text colours. onBindViewHolder
 * uses them to restore rows that a tj of "1" had cleared, since holders are recycled between
 * positions. setData must supply a list before the RecyclerView asks for items, because
 * getItemCount and binding read it directly.
 */
package com.synero.module.news.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synero.module.library.widget.DragItemData;
import com.synero.module.news.R;
import com.synero.module.news.model.Channel;
import com.synero.module.news.viewholder.CloumViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CloumAdapter extends RecyclerView.Adapter<CloumViewHolder> implements DragItemData {

    /**
     * -1 means no tag is selected. The value is only stored and returned here; binding never reads
     * it.
     */
    private int currSelectPos=-1;//当前标签的选中状态

    public int getCurrSelectPos() {
        return currSelectPos;
    }

    public void setCurrSelectPos(int currSelectPos) {
        this.currSelectPos = currSelectPos;
    }

    //是否在编辑模式
    private boolean isEdit;
    private Context context;
    private String TAG;

    public CloumAdapter(Context context,String TAG) {
        this.context=context;
        this.TAG=TAG;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }
    private ArrayList<Channel> channelListdata;
    /**
     * Kept as a ConstantState so that each bind can call newDrawable and give every view its own
     * Drawable instance instead of one shared instance.
     */
    private Drawable.ConstantState defaultBackground;
    private ColorStateList defaultTextColors;
    public ArrayList<Channel> getData()
    {
        return channelListdata;
    }

    public void setData(ArrayList<Channel> data)
    {
        this.channelListdata = data;
    }


    @Override
    public CloumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout root's XML layout params are not applied.
        View mView = LayoutInflater.from(context).inflate(R.layout.reading_cloum_item,null);
        CloumViewHolder myViewHolder = new CloumViewHolder(mView);
        Drawable bg = myViewHolder.mTextView.getBackground();
        defaultBackground = bg != null ? bg.getConstantState() : null;
        defaultTextColors = myViewHolder.mTextView.getTextColors();
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(CloumViewHolder holder, int position) {
        // When TAG is "System", each title gets a "+  " prefix; any other TAG shows the bare
        // title.
        if (TAG.equals("System")){
            holder.mTextView.setText("+  "+channelListdata.get(position).title);
        }else {
            holder.mTextView.setText(channelListdata.get(position).title);
        }
        // Rows with tj "1" lose their background and get blue text. Later checks also keep their
        // delete icon and new-item dot hidden in every mode.
        if (channelListdata.get(position).tj.equals("1")){
            holder.mTextView.setBackground(null);
            holder.mTextView.setTextColor(context.getResources().getColor(R.color.SpecialBlue));
        }else {
            // Restores the saved defaults, since a recycled holder may still carry the cleared
            // background and blue colour from a tj "1" row.
            holder.mTextView.setBackground(defaultBackground != null ? defaultBackground.newDrawable() : null);
            holder.mTextView.setTextColor(defaultTextColors);
        }
        if (isEdit&&!channelListdata.get(position).tj.equals("1")){
            holder.mImageView.setVisibility(View.VISIBLE);
        }else {
            holder.mImageView.setVisibility(View.GONE);
        }
        // The new-item dot shows only outside edit mode, so it never appears together with the
        // edit icon.
        if (!isEdit&&!channelListdata.get(position).tj.equals("1")&&channelListdata.get(position).isnewadd){
            holder.mNewAddPoint.setVisibility(View.VISIBLE);
        }else {
            holder.mNewAddPoint.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return channelListdata.size();
    }

    /**
     * Returns the same list object as getData, so work done through the DragItemData interface
     * acts on this adapter's own list.
     */
    @Override
    public List getDatas() {
        return channelListdata;
    }
}
