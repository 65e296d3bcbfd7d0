/*
 * Drives the city service page from a list of CityItem, where each item's own type field chooses
 * both the inflated layout and the view holder that binds it. Four types are known: 1 for extra
 * ads, 2 for hot icons, 3 for custom icons and 1301 for the ad block. The two switch methods must
 * map each type to a layout and a holder that expects that layout's views.
 */
package com.synero.module.citycenter.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.citycenter.viewholder.CityServiceAdMoreViewHolder;
import com.synero.module.citycenter.viewholder.CityServiceAdViewHolder;
import com.synero.module.citycenter.viewholder.CityServiceCustomIconViewHolder;
import com.synero.module.citycenter.viewholder.CityServiceHotIconViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;

import java.util.List;

/**
 * 城市服务页面
 */
public class CityRecycleAdapter extends LoadMoreRecycleAdapter<CityItem> {
    /**
     * The type values match the CityItem.type numbers stored in the data, so changing one needs
     * the same change wherever items are built.
     */
    public static final int VIEW_TYPE_ad_extra = 1;
    public static final int VIEW_TYPE_Hot = 2;

    public static final int VIEW_TYPE_Custom = 3;

    public static final int VIEW_TYPE_1301= 1301;

    public CityRecycleAdapter(List<CityItem> list) {
        super(list);
    }

    @Override
    public int getMItemViewType(int position) {
        // The view type is read straight from the item, so each item must carry one of the
        // constants below or it falls to the default case.
        return get(position).type;
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        // An unknown type, for example 7, gets the same layout as 1301, and getViewHolderClass
        // also falls back to the 1301 holder, so the pair stays consistent.
        switch (viewType){
            case VIEW_TYPE_ad_extra:
                return R.layout.citycenter_ad_more_item;
            case VIEW_TYPE_Hot:
                return R.layout.hot_module_grid;
            case VIEW_TYPE_Custom:
                return R.layout.custom_module_grid;
            case VIEW_TYPE_1301:
                return R.layout.citycenter_ad_item;
        }
        return R.layout.citycenter_ad_item;
    }

    @Override
    public Class<? extends EfficientViewHolder<CityItem>> getViewHolderClass(int viewType) {
        // This switch must mirror getMLayoutResId case for case; for example, type 2 inflates
        // hot_module_grid and is bound by CityServiceHotIconViewHolder.
        switch (viewType){
            case VIEW_TYPE_ad_extra:
                return CityServiceAdMoreViewHolder.class;
            case VIEW_TYPE_Hot:
                return CityServiceHotIconViewHolder.class;
            case VIEW_TYPE_Custom:
                return CityServiceCustomIconViewHolder.class;
            case VIEW_TYPE_1301:
                return CityServiceAdViewHolder.class;
        }
        return CityServiceAdViewHolder.class;

    }
}
