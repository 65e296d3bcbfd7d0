package com.synero.module.pictureselector;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnItemClickListener;
import com.synero.module.framework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the picked pictures: one cell per LocalMedia with a delete button, plus a trailing
 * "add" cell while fewer than selectMax items are picked.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private final LayoutInflater mInflater;
    private final onAddPicClickListener mOnAddPicClickListener;
    private final onDeletePicListener mOnDeletePicListener;
    private ArrayList<LocalMedia> list = new ArrayList<>();
    private int selectMax = 9;
    private OnItemClickListener mItemClickListener;

    /**
     * Called when the "add" cell is tapped.
     */
    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    /**
     * Called after a picture was removed with its delete button.
     */
    public interface onDeletePicListener {
        void deletePic();
    }

    public GridImageAdapter(Context context, onAddPicClickListener addPicClickListener,
                            onDeletePicListener deletePicListener) {
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = addPicClickListener;
        this.mOnDeletePicListener = deletePicListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * Shows a copy of the given items; the caller notifies the change.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public List<LocalMedia> getData() {
        return list;
    }

    /**
     * Removes the item at the position, if there is one; the caller notifies the change.
     */
    public void remove(int position) {
        if (position >= 0 && position < list.size()) {
            list.remove(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.pictureselector_grid_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            Glide.with(holder.ivPic).clear(holder.ivPic);
            holder.ivPic.setScaleType(ImageView.ScaleType.CENTER);
            holder.ivPic.setImageResource(android.R.drawable.ic_menu_add);
            holder.ivDel.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> {
                if (mOnAddPicClickListener != null) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
            return;
        }
        LocalMedia media = list.get(position);
        holder.ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(holder.ivPic)
                .load(displayPath(media))
                .centerCrop()
                .placeholder(R.drawable.picture_image_placeholder)
                .into(holder.ivPic);
        holder.ivDel.setVisibility(View.VISIBLE);
        holder.ivDel.setOnClickListener(v -> {
            int index = holder.getAbsoluteAdapterPosition();
            if (index == RecyclerView.NO_POSITION || index >= list.size()) {
                return;
            }
            boolean wasFull = list.size() >= selectMax;
            list.remove(index);
            notifyItemRemoved(index);
            if (wasFull && list.size() < selectMax) {
                // The "add" cell comes back at the end.
                notifyItemInserted(list.size());
            }
            // Later cells moved up one place.
            notifyItemRangeChanged(index, getItemCount() - index);
            if (mOnDeletePicListener != null) {
                mOnDeletePicListener.deletePic();
            }
        });
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAbsoluteAdapterPosition();
            if (mItemClickListener != null && index != RecyclerView.NO_POSITION) {
                mItemClickListener.onItemClick(v, index);
            }
        });
    }

    /**
     * The cropped or compressed file when there is one, else the picked path (a file path or,
     * on Android Q and later, a content URI).
     */
    private static String displayPath(LocalMedia media) {
        if (media.isCut() && !media.isCompressed() && !TextUtils.isEmpty(media.getCutPath())) {
            return media.getCutPath();
        }
        if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
            return media.getCompressPath();
        }
        return media.getPath();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivPic;
        final ImageView ivDel;

        ViewHolder(View itemView) {
            super(itemView);
            ivPic = itemView.findViewById(R.id.iv_pic);
            ivDel = itemView.findViewById(R.id.iv_del);
        }
    }
}
