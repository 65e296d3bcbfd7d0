/*
 * Drives a mixed feed of NewsAndCardBean rows. Each row's newsOrcardOrAdType code says whether it
 * is news, a card, an ad, a home header, or one of several search and group sections.
 * getMItemViewType turns that code, and for news rows the show_type string, into one of the
 * VIEW_TYPE constants. LoadMoreRecycleAdapter then asks getViewHolderClass and getMLayoutResId for
 * the holder and layout of that type. Both switches list the same constants, and both fall back to
 * the single-item holder and the if_style_2_1_item layout for 0 or any unknown number, so a row
 * the type logic cannot classify still renders.
 */
package com.synero.module.information.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.viewholder.IFGroupsViewHolder;
import com.synero.module.information.viewholder.IFSearchApplicationViewHolder;
import com.synero.module.information.viewholder.IFSearchCategoryViewHolder;
import com.synero.module.information.viewholder.IFShowStyle24hReportViewHolder;
import com.synero.module.information.viewholder.IFShowStyle2S1ViewHolder;
import com.synero.module.information.viewholder.IFShowStyle2S3ViewHolder;
import com.synero.module.information.viewholder.IFShowStyle2SBigViewHolder;
import com.synero.module.information.viewholder.IFShowStyle2SCardViewHolder;
import com.synero.module.information.viewholder.IFShowStyle2SHomeHeaderViewHolder;
import com.synero.module.information.viewholder.IFShowStyle2SNewsHeaderAdViewHolder;
import com.synero.module.information.viewholder.IFShowStyle2SPlayerViewHolder;
import com.synero.module.information.viewholder.IFShowStyle2SSoftAdViewHolder;
import com.synero.module.information.viewholder.IFShowStyle2SWidthViewHolder;
import com.synero.module.information.viewholder.IFShowStyleLivingViewHolder;
import com.synero.module.information.viewholder.IFShowStyleSBSPViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;

import java.util.List;

public class IFRecycleAdapter extends LoadMoreRecycleAdapter<NewsAndCardBean> {

    /**
     * Values 1 to 6 line up with the numeric show_type of news items, because news rows use the
     * parsed show_type directly as their view type.
     */
    public static final int VIEW_TYPE_1 = 0x00001;
    public static final int VIEW_TYPE_3 = 0x00002;
    public static final int VIEW_TYPE_WIDTH = 0x00003;
    public static final int VIEW_TYPE_BIG = 0x00004;
    public static final int VIEW_TYPE_PLAYER = 0x00005;
    public static final int VIEW_TYPE_SOFT_AD = 0x00006;
    public static final int VIEW_TYPE_CARD = 0x00007;

    /**
     * In decimal the higher types are 91 and 92 here, and 98 to 103 below. Of those, 98 to 101
     * equal the newsOrcardOrAdType codes that select them.
     */
    public static final int VIEW_TYPE_AD = 0x0005b;

    public static final int VIEW_TYPE_HOME_HEADER = 0x0005c;

    public static final int VIEW_TYPE_APPLICATION = 0x00062;
    public static final int VIEW_TYPE_CATEGORY = 0x00063;
    public static final int VIEW_TYPE_GROUP = 0x00064;
    public static final int VIEW_TYPE_24H_REPORT = 0x00065;
    public static final int VIEW_TYPE_LIVING = 0x00066;
    public static final int VIEW_TYPE_SBSP = 0x00067;


    public IFRecycleAdapter(List<NewsAndCardBean> list) {
        super(list);
    }


    @Override
    public int getMItemViewType(int position) {
        // Stays 0 for unknown newsOrcardOrAdType codes such as 5. It also stays 0 when an
        // exception is thrown before any assignment, for example from a null newsBean, a
        // non-numeric show_type or a null card type. 0 then maps to the defaults.
        int showType = 0;
        try {
            if (get(position).newsOrcardOrAdType == 1) {
                // The parsed number is returned as is. News show_type "3" gives VIEW_TYPE_WIDTH,
                // while a value matching no case falls to the defaults.
                showType = Integer.parseInt(get(position).newsBean.show_type);
            } else if (get(position).newsOrcardOrAdType == 2) {
                // Only card type "4" is split by sub_type: "9" is living and "1" is SBSP. Every
                // other card gets VIEW_TYPE_CARD.
                if (get(position).cardBean.getType().equals("4") && get(position).cardBean.getSub_type().equals("9")) {
                    // A card with type "4" and sub_type "9" becomes 102 (0x66). It then uses
                    // IFShowStyleLivingViewHolder with the if_style_living layout.
                    showType = VIEW_TYPE_LIVING;
                } else if (get(position).cardBean.getType().equals("4") && get(position).cardBean.getSub_type().equals("1")) {
                    showType = VIEW_TYPE_SBSP;
                } else showType = VIEW_TYPE_CARD;
            } else if (get(position).newsOrcardOrAdType == 3) {
                showType = VIEW_TYPE_AD;
            } else if (get(position).newsOrcardOrAdType == 4) {
                showType = VIEW_TYPE_HOME_HEADER;
            } else if (get(position).newsOrcardOrAdType == 98) {
                showType = VIEW_TYPE_APPLICATION;
            } else if (get(position).newsOrcardOrAdType == 99) {
                showType = VIEW_TYPE_CATEGORY;

            } else if (get(position).newsOrcardOrAdType == 100) {
                showType = VIEW_TYPE_GROUP;
            } else if (get(position).newsOrcardOrAdType == 101) {
                showType = VIEW_TYPE_24H_REPORT;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return showType;
    }

    @Override
    public Class<? extends EfficientViewHolder<NewsAndCardBean>> getViewHolderClass(int viewType) {
        // Each case here has a partner in getMLayoutResId. Adding a type to only one switch pairs
        // its holder with the fallback layout, or its layout with the fallback holder.
        switch (viewType) {
            case VIEW_TYPE_1:
                return IFShowStyle2S1ViewHolder.class;
            case VIEW_TYPE_3:
                return IFShowStyle2S3ViewHolder.class;
            case VIEW_TYPE_WIDTH:
                return IFShowStyle2SWidthViewHolder.class;
            case VIEW_TYPE_BIG:
                return IFShowStyle2SBigViewHolder.class;
            case VIEW_TYPE_PLAYER:
                return IFShowStyle2SPlayerViewHolder.class;
            case VIEW_TYPE_SOFT_AD:
                return IFShowStyle2SSoftAdViewHolder.class;
            case VIEW_TYPE_CARD:
                return IFShowStyle2SCardViewHolder.class;
            case VIEW_TYPE_AD:
                return IFShowStyle2SNewsHeaderAdViewHolder.class;
            case VIEW_TYPE_HOME_HEADER:
                return IFShowStyle2SHomeHeaderViewHolder.class;
            case VIEW_TYPE_APPLICATION:
                return IFSearchApplicationViewHolder.class;

            case VIEW_TYPE_CATEGORY:
                return IFSearchCategoryViewHolder.class;

            case VIEW_TYPE_GROUP:
                return IFGroupsViewHolder.class;

            case VIEW_TYPE_24H_REPORT:
                return IFShowStyle24hReportViewHolder.class;

            case VIEW_TYPE_LIVING:
                return IFShowStyleLivingViewHolder.class;

            case VIEW_TYPE_SBSP:
                return IFShowStyleSBSPViewHolder.class;
        }

        return IFShowStyle2S1ViewHolder.class;
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        // This default matches the fallback holder returned by getViewHolderClass, so unknown
        // types stay consistent.
        int layoutId = R.layout.if_style_2_1_item;
        switch (viewType) {
            case VIEW_TYPE_1:
                layoutId = R.layout.if_style_2_1_item;
                break;
            case VIEW_TYPE_3:
                layoutId = R.layout.if_style_2_3_item;
                break;
            case VIEW_TYPE_WIDTH:
                layoutId = R.layout.if_style_2_width_item;
                break;
            case VIEW_TYPE_BIG:
                layoutId = R.layout.if_style_2_big_item;
                break;
            case VIEW_TYPE_PLAYER:
                layoutId = R.layout.if_style_2_player_item;
                break;
            case VIEW_TYPE_SOFT_AD:
                layoutId = R.layout.if_style_2_soft_ad_item;
                break;
            case VIEW_TYPE_CARD:
                layoutId = R.layout.if_style_2_card_item;
                break;
            case VIEW_TYPE_AD:
                layoutId = R.layout.if_style_ad_item;
                break;
            case VIEW_TYPE_HOME_HEADER:
                layoutId = R.layout.if_style_2_home_header_item;
                break;

            case VIEW_TYPE_APPLICATION:
                layoutId = R.layout.if_search_application_item;
                break;

            case VIEW_TYPE_CATEGORY:
                layoutId = R.layout.if_search_category_item;
                break;

            case VIEW_TYPE_GROUP:
                layoutId = R.layout.if_groups_item;
                break;

            case VIEW_TYPE_24H_REPORT:
                layoutId = R.layout.if_style_24h_report;
                break;

            case VIEW_TYPE_LIVING:
                layoutId = R.layout.if_style_living;
                break;

            case VIEW_TYPE_SBSP:
                layoutId = R.layout.if_style_sbsp;
                break;

            default:
                break;
        }

        return layoutId;
    }


}
