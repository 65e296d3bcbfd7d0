/*
 * Picks one row style for the whole card list rather than for each row. getMItemViewType looks
 * only at the list's size and at the show_type of its first or second item, never at position. A
 * one-item list keeps that item's own style number. Longer lists use one of two styles, 202 or
 * 203, which map to the ZhuanLan holders and layouts. The holder and layout switches share the
 * same keys, with the single-item holder and if_style_2_1_item as the shared fallback.
 */
package com.synero.module.information.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.information.viewholder.IFCardShowStyle2S1ViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2S3ViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2SBigViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2SPlayerViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2SWidthViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2SZhuanLan16b9ItemViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2SZhuanLanItemViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;

import java.util.List;

public class IFCardZhuanLanRecycleAdapter extends LoadMoreRecycleAdapter<CardInfoBean> {

    public static final int VIEW_TYPE_1 = 0x00001;
    public static final int VIEW_TYPE_3 = 0x00002;
    public static final int VIEW_TYPE_WIDTH = 0x00003;
    public static final int VIEW_TYPE_BIG = 0x00004;
    public static final int VIEW_TYPE_PLAYER = 0x00005;
    /**
     * 202 and 203 lie outside the 1 to 5 range of the show_type styles handled below, so they
     * cannot collide with those cases.
     */
    public static final int List_Size_S2_More = 202;
    public static final int List_Size_S2_More_16b9 = 203;

    public IFCardZhuanLanRecycleAdapter(String tagString, List<CardInfoBean> list) {
        super(list);
        // beanList keeps the same reference that was passed to super, and getMItemViewType reads
        // this field rather than calling get.
        this.beanList = list;
        this.tagString = tagString;
    }


    /**
     * The initializer runs before the constructor bodies, so only the two-argument constructor
     * changes it from "".
     */
    public String tagString = "";
    public List<CardInfoBean> beanList;

    public IFCardZhuanLanRecycleAdapter(List<CardInfoBean> list) {
        super(list);
        this.beanList = list;
    }


    @Override
    public int getMItemViewType(int position) {
        // An empty list keeps this value, though it then has no rows to type.
        int showType = List_Size_S2_More;

        // With one item its own show_type decides: "4" gives VIEW_TYPE_BIG and the big layout,
        // while a parse failure gives VIEW_TYPE_1. Numbers without a case, such as 6 or 7, fall
        // back to the single-item holder and layout.
        if (beanList.size() == 1) {
            try {
                showType = Integer.parseInt(beanList.get(0).show_type);
            } catch (Exception e) {
                showType = VIEW_TYPE_1;

            }
        } else {
            if (beanList.size() > 1) {
                // A null or non-numeric show_type at index 1 counts as 202.
                int list_type;
                try {
                    list_type = Integer.parseInt(beanList.get(1).show_type);
                } catch (NumberFormatException e) {
                    list_type = List_Size_S2_More;
                }
                // Only index 1 is inspected, and the result applies to every row. If the second
                // item has show_type "203", all rows use the 16b9 style even when other items
                // differ; anything else gives 202.
                if (list_type == List_Size_S2_More_16b9) {
                    showType = List_Size_S2_More_16b9;
                } else {
                    showType = List_Size_S2_More;
                }
            }
        }

        return showType;
    }

    @Override
    public Class<? extends EfficientViewHolder<CardInfoBean>> getViewHolderClass(int viewType) {
        switch (viewType) {
            case VIEW_TYPE_1:
                return IFCardShowStyle2S1ViewHolder.class;
            case VIEW_TYPE_3:
                return IFCardShowStyle2S3ViewHolder.class;
            case VIEW_TYPE_WIDTH:
                return IFCardShowStyle2SWidthViewHolder.class;
            case VIEW_TYPE_BIG:
                return IFCardShowStyle2SBigViewHolder.class;
            case VIEW_TYPE_PLAYER:
                return IFCardShowStyle2SPlayerViewHolder.class;

            case List_Size_S2_More:
                return IFCardShowStyle2SZhuanLanItemViewHolder.class;
            case List_Size_S2_More_16b9:
                return IFCardShowStyle2SZhuanLan16b9ItemViewHolder.class;
        }

        // Fallback for unmatched types, the same pairing as the default layout in getMLayoutResId.
        return IFCardShowStyle2S1ViewHolder.class;
    }

    @Override
    protected int getMLayoutResId(int viewType) {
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
            case List_Size_S2_More:
                layoutId = R.layout.if_style_2_card_zhuanlan_item;
                break;
            case List_Size_S2_More_16b9:
                layoutId = R.layout.if_style_2_card_zhuanlan_16b9_item;
                break;
            default:
                break;
        }

        return layoutId;
    }


}
