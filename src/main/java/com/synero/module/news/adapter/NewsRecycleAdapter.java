/*
 * Feeds NewsItem lists into a load-more RecyclerView adapter, picking a view holder class and a
 * layout for each row from the item's show_type string. getMItemViewType turns that string into an
 * int code. getViewHolderClass and getMLayoutResId then map the same codes in parallel, so a new
 * type must be added to both switches. Codes that are unknown or cannot be parsed fall back to the
 * single-picture holder and layout.
 */
package com.synero.module.news.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.news.R;
import com.synero.module.news.model.NewsItem;
import com.synero.module.news.viewholder.ReadingAdViewHolder;
import com.synero.module.news.viewholder.ReadingOnePicViewHolder;
import com.synero.module.news.viewholder.ReadingPlayerViewHolder;
import com.synero.module.news.viewholder.ReadingThreePicViewHolder;
import com.synero.module.news.viewholder.ReadingWidthPicViewHolder;
import com.synero.module.news.viewholder.SearchApplicationViewHolder;
import com.synero.module.news.viewholder.SearchCategoryViewHolder;

import java.util.List;

public class NewsRecycleAdapter extends LoadMoreRecycleAdapter<NewsItem> {

    // 1 单图,3为款式
    public static final int VIEW_TYPE_ONE = 1 ;
    public static final int VIEW_TYPE_THREE = 2 ;
    public static final int VIEW_TYPE_WIDTH = 3 ;

    /**
     * Codes are not contiguous. A show_type of 4 matches no case and is drawn as a single-picture
     * item.
     */
    public static final int VIEW_TYPE_PLAYER = 5 ;

    public static final int VIEW_TYPE_AD = 91 ;

    //搜索页应用
    public static final int VIEW_TYPE_APPLICATION = 98 ;
    //搜索页专题
    public static final int VIEW_TYPE_CATEGORY = 99 ;

    public NewsRecycleAdapter(List<NewsItem> list) { super(list); }

    @Override
    public int getMItemViewType(int position) {
        // If show_type is null or not numeric (for example "abc"), the exception is caught and 0
        // is returned. That lands in the default branches.
        int show_type = 0;
        try {
            show_type = Integer.parseInt(get(position).show_type);
        } catch (Exception e) { e.printStackTrace(); }
        return show_type;
    }

    @Override
    public Class<? extends EfficientViewHolder<NewsItem>> getViewHolderClass(int showtype) {
        // Each case here must pair with the matching layout in getMLayoutResId, or a holder would
        // be bound to a layout it does not expect.
        switch (showtype){
            case VIEW_TYPE_ONE:
                return ReadingOnePicViewHolder.class;
            case VIEW_TYPE_THREE:
                return ReadingThreePicViewHolder.class;
            case VIEW_TYPE_WIDTH:
                return ReadingWidthPicViewHolder.class;
            case VIEW_TYPE_PLAYER:
                return ReadingPlayerViewHolder.class;
            case VIEW_TYPE_AD:
                return ReadingAdViewHolder.class;
            case VIEW_TYPE_APPLICATION:
                return SearchApplicationViewHolder.class;
            case VIEW_TYPE_CATEGORY:
                return SearchCategoryViewHolder.class;
            default:
                return ReadingOnePicViewHolder.class;
        }
    }
    @Override
    protected int getMLayoutResId(int showtype) {
        switch (showtype){
            case VIEW_TYPE_ONE:
                return R.layout.reading_onepic_item;
            case VIEW_TYPE_THREE:
                return R.layout.reading_threepic_item;
            case VIEW_TYPE_WIDTH:
                return R.layout.reading_widthpic_item;
            case VIEW_TYPE_PLAYER:
                return R.layout.reading_player_item;
            case VIEW_TYPE_AD:
                return R.layout.reading_ad_item;
            case VIEW_TYPE_APPLICATION:
                return R.layout.search_application_item;
            case VIEW_TYPE_CATEGORY:
                return R.layout.search_category_item;
            default:
                return R.layout.reading_onepic_item;
        }
    }

}
