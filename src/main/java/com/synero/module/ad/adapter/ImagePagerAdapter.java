/*
 * Shows a list of ad entries as image pages in a pager, optionally wrapping around without end,
 * and reports each tap to the statistics libraries before opening the ad's dispatch target. The
 * constructors take the ads either from an AdCollection or from a plain list, plus optional labels
 * used for click logging. getView binds one ad per page: first image, title and a click listener.
 * The click listener logs the tap, calls the optional OnClickImp, dispatches the ad, logs a second
 * click event, then calls the optional ImagePagerImp.close. setInfiniteLoop, setIsShowTitle and
 * the callback setters should be called before the pages are bound.
 */
package com.synero.module.ad.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.statistics.bean.AppEventAttribute;
import com.app.statistics.util.StatisticsUtil;
import com.synero.module.ad.bean.AdBean;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.StatisticsUtils;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.RecyclingPagerAdapter;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    /**
     * category and module must both be non-empty for the click log in getView to fire; ID stays
     * "0" unless a constructor sets it.
     */
    private String category = "";
    private String module = "";
    private String ID = "0";
    private String name = "";
    private String remark = "";
    private String app_id = "";
    private String pos_id = "";
    /**
     * Taken from AdCollection.position or the explicit constructor argument; the constructors that
     * take neither leave it at 0.
     */
    public int adPos;
    private boolean isShowTitle = true;

    /**
     * Holds the caller's list reference, so later changes to that list show up in getCount but not
     * in size.
     */
    private List<AdBean> imageIdList;

    /**
     * A snapshot of the list length at construction, used only as the modulo base when looping.
     */
    private int size;
    private boolean isInfiniteLoop;
    private ImagePagerImp imagePagerImp;
    private OnClickImp onClickImp;

    /**
     * The AdCollection constructors read position and ads, so adCollection and its ads list must
     * be non-null.
     */
    public ImagePagerAdapter(Context context, AdCollection adCollection) {
        this.adPos = adCollection.position;
        this.context = context;
        this.imageIdList = adCollection.ads;
        this.size = adCollection.ads.size();
        isInfiniteLoop = false;
    }

    public ImagePagerAdapter(Context context, AdCollection adCollection, String category, String module, String name) {
        this.adPos = adCollection.position;
        this.context = context;
        this.imageIdList = adCollection.ads;
        this.size = adCollection.ads.size();
        isInfiniteLoop = false;
        this.category = category;
        this.module = module;
        this.name = name;
    }

    public ImagePagerAdapter(Context context, AdCollection adCollection, String category, String module, String ID, String name, String remark) {
        this.adPos = adCollection.position;
        this.context = context;
        this.imageIdList = adCollection.ads;
        this.size = adCollection.ads.size();
        isInfiniteLoop = false;
        this.category = category;
        this.module = module;
        this.ID = ID;
        this.name = name;
        this.remark = remark;
    }

    /**
     * The list-based constructors leave adPos at 0 unless one is passed in.
     */
    public ImagePagerAdapter(Context context, List<AdBean> imageIdList) {
        this.context = context;
        this.imageIdList = imageIdList;
        this.size = imageIdList.size();
        isInfiniteLoop = false;
    }

    public ImagePagerAdapter(Context context, List<AdBean> imageIdList, int adPos, String category, String module, String ID, String name, String remark) {
        this.context = context;
        this.imageIdList = imageIdList;
        this.size = imageIdList.size();
        isInfiniteLoop = false;
        this.adPos = adPos;
        this.category = category;
        this.module = module;
        this.ID = ID;
        this.name = name;
        this.remark = remark;
    }

    public ImagePagerAdapter(Context context, List<AdBean> imageIdList, String category, String module, String name) {
        this.context = context;
        this.imageIdList = imageIdList;
        this.size = imageIdList.size();
        isInfiniteLoop = false;
        this.category = category;
        this.module = module;
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    /**
     * Only changes how looping positions map to ads; getCount still reads the live list size.
     */
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * While looping, the count is Integer.MAX_VALUE so the pager can keep paging in either
     * direction.
     */
    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : imageIdList.size();
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // Maps a pager position to a list index when looping, for example size 3 and position 7
        // give 7 % 3 = 1; looping needs size above zero.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as changed on
        // notifyDataSetChanged, so all pages are rebuilt after the data changes.
        return POSITION_NONE;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup container) {
        ViewHolder holder;
        // A null view means no recycled page is available, so the layout is inflated and its
        // holder stored in the tag; otherwise the holder comes back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(container.getContext()).inflate(
                    R.layout.ad_image_layout, container, false);
            holder.imageView = (ImageView) view
                    .findViewById(R.id.vpg_image);
            holder.textView = (TextView) view
                    .findViewById(R.id.title_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final AdBean mainBean = imageIdList.get(getPosition(position));

        // Ads with no images keep whatever the recycled image view showed; only the first image
        // URL is used.
        if (mainBean.images != null && mainBean.images.size() > 0) {
            ImageUtil.getInstance().displayImage(container.getContext(), holder.imageView, mainBean.images.get(0).url, R.drawable.m_default_16b7);
            ImageUtil.getInstance().setGrayImageView(holder.imageView);

        }
        final ViewHolder finalHolder1 = holder;
        // The listener captures this page's position and bean, and converts the position to a list
        // index at tap time.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(module)) {
                    StatisticsUtils.logClickEvent(category, module, ID, name, getPosition(position), remark);
                }
                // A failing OnClickImp is caught and printed so the dispatch and logging below
                // still run.
                try {
                    if (null != onClickImp) {
                        onClickImp.onClick(getPosition(position));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Dispatcher.dispatch(mainBean.dispatch, context);

                // Logs a second click event with the ad title, dispatch string, ad id and real
                // index, using fixed event and object type codes.
                clickStat(mainBean.title, mainBean.dispatch, mainBean.adinfo_id, getPosition(position), "100101014", finalHolder1.imageView, "7");


                // close runs last, after dispatch and both logs, and its exceptions are caught the
                // same way.
                try {
                    if (null != imagePagerImp) {
                        imagePagerImp.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The title is hidden when it is empty or show_title is "0"; a null show_title counts as
        // "" and leaves the title shown.
        if (TextUtils.isEmpty(mainBean.title) || "0".equals(mainBean.show_title == null ? "" : mainBean.show_title)) {
            holder.textView.setVisibility(View.GONE);
        } else {
            holder.textView.setText(mainBean.title);
            holder.textView.setVisibility(View.VISIBLE);
        }

        // This runs after the per-ad check, so isShowTitle can only hide a title the ad would show.
        if (!isShowTitle) {
            holder.textView.setVisibility(View.GONE);
        }
        return view;
    }

    public class ViewHolder {
        ImageView imageView;
        TextView textView;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this for chaining; changing the loop flag after the pager has read the count needs a
     * notifyDataSetChanged to take effect.
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    /**
     * Only stores the two values on this adapter.
     */
    public ImagePagerAdapter setApp_idAndPos_id(String app_id, String pos_id) {
        this.app_id = app_id;
        this.pos_id = pos_id;
        return this;
    }

    public interface ImagePagerImp {
        void close();
    }


    public interface OnClickImp {
        void onClick(int pos);
    }

    public void setImagePagerImp(ImagePagerImp imagePagerImp) {
        this.imagePagerImp = imagePagerImp;
    }

    public void setOnClickImp(OnClickImp onClickImp) {
        this.onClickImp = onClickImp;
    }

    /**
     * Only the value 1 shows titles; any other value hides them on every page.
     */
    public void setIsShowTitle(int is_show_title) {
        if (is_show_title == 1) {
            isShowTitle = true;
        } else {
            isShowTitle = false;
        }
    }


    /**
     * Builds one event record with action type 1 and the index as a string, then hands it and the
     * tapped view to the native statistics logger.
     */
    private void clickStat(String title, String dispatch, String objId, int index, String eid, View view, String objtype) {
        AppEventAttribute appEventAttribute = new AppEventAttribute();
        appEventAttribute.setEvent_id(eid);//事件ID
        appEventAttribute.setObj_name(title);//对象名称
        appEventAttribute.setAction_type(1);//事件类型
        appEventAttribute.setEvent_detail(dispatch);//事件描述
        appEventAttribute.setPos_index("" + index);//位置索引
        appEventAttribute.setObj_type(objtype);//对象类型
        appEventAttribute.setObj_id(objId);//对象ID
        StatisticsUtil.INSTANCE.nativeStatEventLog(appEventAttribute, view);
    }
}
