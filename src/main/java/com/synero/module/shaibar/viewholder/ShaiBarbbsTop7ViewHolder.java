/*
 * Binds a home-page block made of an optional top ad image and a horizontal strip of circles. The
 * ad shows only when the bean has at least one ad; it uses the first ad's first image and that
 * ad's dispatch string, and is hidden otherwise. When the category list exists, a new inner
 * adapter is built on it and installed with a horizontal layout manager; otherwise the strip and
 * its wrapper are hidden. Each circle cell shows a name and image. A tap on it logs a hidden click
 * event and opens the category screen with the circle bean and its id.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarCategoryActivity;
import com.synero.module.shaibar.bean.ShaiBarCircleItemBean;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;

import java.net.URLEncoder;
import java.util.List;

/**
 * 圈子top7：顶部广告图，下方为横向圈子列表
 */
public class ShaiBarbbsTop7ViewHolder extends EfficientViewHolder<ShaiBarHomeTypeBean> {
    /**
     * Holds only the adapter from the latest bind, because each bind replaces it.
     */
    private ShaiBarbbsTop7Adapter moduleAdapter;

    public ShaiBarbbsTop7ViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final ShaiBarHomeTypeBean object) {
        ShaiBarHomeTypeBean.CategorysBean categorysBean = object.getCategorys();
        ImageView imgvwApp = (ImageView) findViewByIdEfficient(R.id.iv_ad);
        // Precondition: the first ad carries at least one image, since images.get(0) is read
        // without a check.
        if (object.adsTopApp != null && object.adsTopApp.ads != null && !object.adsTopApp.ads.isEmpty()) {
            imgvwApp.setVisibility(View.VISIBLE);
            ImageUtil.getInstance().displayImage(getContext(), imgvwApp, object.adsTopApp.ads.get(0).images.get(0).url, R.drawable.m_default_3b1);
            imgvwApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads adsTopApp from the bean captured at this bind, not from any
                    // later bean.
                    Dispatcher.dispatch(object.adsTopApp.ads.get(0).dispatch, getContext());
                }
            });
        } else {
            imgvwApp.setVisibility(View.GONE);
        }

        RecyclerView reyview = (RecyclerView) findViewByIdEfficient(R.id.reyview);
        LinearLayout ll_reyview = (LinearLayout) findViewByIdEfficient(R.id.ll_reyview);
        // A non-null but empty list still shows the strip, with zero cells.
        if (categorysBean != null && categorysBean.getItems() != null) {
            reyview.setVisibility(View.VISIBLE);
            ll_reyview.setVisibility(View.VISIBLE);
            // Built on every bind, on the list of the bean being bound: a refresh brings a new list.
            moduleAdapter = new ShaiBarbbsTop7Adapter(context, categorysBean.getItems());
            initData(context, reyview, moduleAdapter);
        } else {
            ll_reyview.setVisibility(View.GONE);
            reyview.setVisibility(View.GONE);
        }
    }

    /**
     * Installs a fresh horizontal LinearLayoutManager and the given adapter on each call, then
     * asks the RecyclerView to rebind all cells.
     */
    public void initData(Context mContext, RecyclerView mRecyclerView, RecyclerView.Adapter moduleAdapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(moduleAdapter);
        moduleAdapter.notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so each adapter keeps a reference to the enclosing view holder.
     * getItemCount calls size() on the list, and updateView builds the adapter only after checking
     * that the list is non-null.
     */
    public class ShaiBarbbsTop7Adapter extends RecyclerView.Adapter<ShaiBarTopQuanziViewHolder> {
        private Context mContext;
        private List<ShaiBarCircleItemBean> mList;

        public ShaiBarbbsTop7Adapter(Context mContext, List<ShaiBarCircleItemBean> mList) {
            this.mContext = mContext;
            this.mList = mList;
        }

        @Override
        public ShaiBarTopQuanziViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.shaibar_bbs_top_7_category_item, parent, false);
            ShaiBarTopQuanziViewHolder viewHolder = new ShaiBarTopQuanziViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ShaiBarTopQuanziViewHolder viewHolder, final int position) {
            final ShaiBarCircleItemBean itemData = mList.get(position);
            String cityId = AppCenter.INSTANCE.appConfig().getCityId();
            // The name label is hidden for one specific city id from the app config. The text is
            // still set below, so whenever the label is visible it shows the current circle's
            // name.
            if ("410900".equals(cityId)) {
                //该城市不显示圈子名称
                viewHolder.tv_quanzi.setVisibility(View.GONE);
            } else {
                viewHolder.tv_quanzi.setVisibility(View.VISIBLE);
            }
            viewHolder.tv_quanzi.setText(itemData.getName());
            ImageUtil.getInstance().displayImage(mContext, viewHolder.iv_quanzi, itemData.getImage(), R.drawable.m_default_3b1);
            viewHolder.iv_quanzi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //隐形采点点击圈子
                    Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("41300", "110", position + "", itemData.getId() + "", itemData.getName() + "", ""))));
                    Intent intent = new Intent(mContext, ShaiBarCategoryActivity.class);
                    // putExtra with an object compiles only if ShaiBarCircleItemBean is
                    // Serializable or Parcelable, so the whole bean travels in the Intent.
                    intent.putExtra("circle", itemData);
                    intent.putExtra("topic_id", itemData.getId());
                    mContext.startActivity(intent);

                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    public class ShaiBarTopQuanziViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_quanzi;
        public TextView tv_quanzi;

        /**
         * Each view is looked up once per inflated cell, so onBindViewHolder reuses the references
         * on every rebind.
         */
        public ShaiBarTopQuanziViewHolder(View itemView) {
            super(itemView);
            iv_quanzi = (ImageView) itemView.findViewById(R.id.iv_quanzi);
            tv_quanzi = (TextView) itemView.findViewById(R.id.tv_quanzi);
        }
    }
}
