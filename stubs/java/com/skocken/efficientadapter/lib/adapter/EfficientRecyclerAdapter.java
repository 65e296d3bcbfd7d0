// Stand-in for the EfficientAdapter library (com.skocken:efficientadapter, not served by any registry):
// only the members this app calls.
package com.skocken.efficientadapter.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * A RecyclerView adapter over a list: each row inflates getLayoutResId(viewType), gets a
 * getViewHolderClass(viewType) holder built through its (View) constructor, and is bound through
 * the holder's updateView. Item clicks and long clicks go to the listeners.
 */
public class EfficientRecyclerAdapter<T> extends RecyclerView.Adapter<EfficientViewHolder<T>>
        implements EfficientAdapter<T> {

    private final List<T> mObjects;
    private int mLayoutResId;
    private Class<? extends EfficientViewHolder<? extends T>> mViewHolderClass;
    private OnItemClickListener<T> mOnItemClickListener;
    private OnItemLongClickListener<T> mOnItemLongClickListener;

    public EfficientRecyclerAdapter(List<T> objects) {
        mObjects = objects;
    }

    public EfficientRecyclerAdapter(int layoutResId,
            Class<? extends EfficientViewHolder<? extends T>> viewHolderClass, List<T> objects) {
        mLayoutResId = layoutResId;
        mViewHolderClass = viewHolderClass;
        mObjects = objects;
    }

    /**
     * The layout of the rows of the given view type.
     */
    public int getLayoutResId(int viewType) {
        return mLayoutResId;
    }

    /**
     * The holder class of the rows of the given view type.
     */
    public Class<? extends EfficientViewHolder<? extends T>> getViewHolderClass(int viewType) {
        return mViewHolderClass;
    }

    @Override
    public EfficientViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(getLayoutResId(viewType), parent, false);
        return createHolder(getViewHolderClass(viewType), view);
    }

    @SuppressWarnings("unchecked")
    private EfficientViewHolder<T> createHolder(Class<?> holderClass, View view) {
        if (holderClass == null) {
            // A row type without a holder class shows its layout as inflated.
            return new PlainViewHolder<>(view);
        }
        try {
            Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return (EfficientViewHolder<T>) constructor.newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + holderClass.getName()
                    + " through its (View) constructor", e);
        }
    }

    @Override
    public void onBindViewHolder(EfficientViewHolder<T> holder, int position) {
        final T object = get(position);
        holder.onBindView(this, object);
        bindListeners(holder);
    }

    private void bindListeners(final EfficientViewHolder<T> holder) {
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION
                            && position < size()) {
                        mOnItemClickListener.onItemClick(EfficientRecyclerAdapter.this, v,
                                get(position), position);
                    }
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (mOnItemLongClickListener == null || position == RecyclerView.NO_POSITION
                            || position >= size()) {
                        return false;
                    }
                    mOnItemLongClickListener.onLongItemClick(EfficientRecyclerAdapter.this, v,
                            get(position), position);
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return size();
    }

    private int size() {
        return mObjects == null ? 0 : mObjects.size();
    }

    public T get(int position) {
        return mObjects.get(position);
    }

    public void add(T object) {
        mObjects.add(object);
        notifyItemInserted(mObjects.size() - 1);
    }

    public void add(int position, T object) {
        mObjects.add(position, object);
        notifyItemInserted(position);
    }

    public void clear() {
        mObjects.clear();
        notifyDataSetChanged();
    }

    @Override
    public void removeAt(int position) {
        mObjects.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
        notifyDataSetChanged();
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        mOnItemLongClickListener = listener;
        notifyDataSetChanged();
    }

    /**
     * Holder for a row type that has no holder class: it leaves the layout as inflated.
     */
    private static class PlainViewHolder<T> extends EfficientViewHolder<T> {
        PlainViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, T object) {
        }
    }
}
