/*
 * Maps each CardInfoBean to a row style by parsing its show_type string as an integer. That number
 * then chooses both the view holder class and the layout resource for the row.
 * LoadMoreRecycleAdapter calls these three hooks, and the two switch statements cover the same
 * values so each holder gets the layout it expects. Any number outside 1 to 7 falls back to the
 * single-item holder and the if_style_2_1_item layout.
 */
package com.synero.module.information.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.information.viewholder.IFCardShowStyle2S1ViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2S3ViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2SBigViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2SNoticeViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2SPlayerViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2SSoftAdViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2SWidthViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;

import java.util.List;

public class IFCardRecycleAdapter extends LoadMoreRecycleAdapter<CardInfoBean> {

    /**
     * The hex literals 0x00001 to 0x00007 equal decimal 1 to 7, the same numbers show_type carries
     * as text, so show_type "4" selects VIEW_TYPE_BIG.
     */
    public static final int VIEW_TYPE_1 = 0x00001;
    public static final int VIEW_TYPE_3 = 0x00002;
    public static final int VIEW_TYPE_WIDTH = 0x00003;
    public static final int VIEW_TYPE_BIG = 0x00004;
    public static final int VIEW_TYPE_PLAYER = 0x00005;
    public static final int VIEW_TYPE_SOFT_AD = 0x00006;
    public static final int VIEW_TYPE_NOTICE = 0x00007;

    public IFCardRecycleAdapter(String tagString, List<CardInfoBean> list) {
        super(list);
        this.tagString = tagString;
    }


    /**
     * The initializer runs before the constructor bodies. The one-argument constructor therefore
     * leaves "", and the two-argument constructor overwrites it.
     */
    public String tagString = "";

    public IFCardRecycleAdapter(List<CardInfoBean> list) {
        super(list);
    }


    @Override
    public int getMItemViewType(int position) {
        int showType = 0;
        try {
            // A null or non-numeric show_type throws here and leaves showType at 0. No case
            // matches 0, so the row renders with the default holder and layout.
            showType = Integer.parseInt(get(position).show_type);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return showType;
    }

    @Override
    public Class<? extends EfficientViewHolder<CardInfoBean>> getViewHolderClass(int viewType) {
        // A type added to this switch needs a matching case in getMLayoutResId, or the new holder
        // is paired with the fallback layout.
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
            case VIEW_TYPE_SOFT_AD:
                return IFCardShowStyle2SSoftAdViewHolder.class;
            case VIEW_TYPE_NOTICE:
                return IFCardShowStyle2SNoticeViewHolder.class;
        }

        // Reached for 0 and for every unlisted number; it matches the default layout chosen in
        // getMLayoutResId.
        return IFCardShowStyle2S1ViewHolder.class;
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        // Starts at the layout the fallback holder uses, so an unmatched type still pairs holder
        // and layout consistently.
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
            case VIEW_TYPE_NOTICE:
                layoutId = R.layout.if_style_2_notice_item;
                break;
            default:
                break;
        }

        return layoutId;
    }


}
