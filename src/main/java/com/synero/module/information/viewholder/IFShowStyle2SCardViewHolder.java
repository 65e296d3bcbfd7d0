/*
 * Binds one feed card, a NewsAndCardBean whose cardBean carries a type, title, url and item list,
 * into a row that can show a two-image block, a horizontal list or a vertical list. updateView
 * first hides the optional parts, then picks a layout from the card type. "7" fills two images,
 * and "2" and "4" fill the horizontal list. Every other type fills the vertical list, and "3", "5"
 * and "6" first rewrite each item's show_type. The list adapters are created once per holder and
 * fed from list4 and listOther, which are refilled on each rebind. Every click first sends a stat
 * event through Dispatcher and then dispatches the target link.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IFCardRecycleAdapter;
import com.synero.module.information.adapter.IFCardZhuanLanRecycleAdapter;
import com.synero.module.information.adapter.IFTopicAdapter;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import java.net.URLEncoder;
import java.util.ArrayList;

public class IFShowStyle2SCardViewHolder extends EfficientViewHolder<NewsAndCardBean> {

    /**
     * Pull-to-refresh wrappers around the horizontal list (the _4 pair) and the vertical list (the
     * _Other pair); pulling is switched off on each bind, and the adapters are set on the inner
     * RecyclerViews.
     */
    private PullToRefreshRecycleView ptr_View_4;
    private PullToRefreshRecycleView ptr_View_Other;
    private RecyclerView mRecyclerView4;
    private RecyclerView mRecyclerViewOther;
    private LinearLayout double_view;
    /**
     * ifTopicAdapter (type "2") and mAdapter4 (type "4") both sit on mRecyclerView4 and are each
     * created on first use, so whichever was attached last owns the view until a rebind to the
     * other type puts its own adapter back.
     */
    private IFTopicAdapter ifTopicAdapter;
    private IFCardZhuanLanRecycleAdapter mAdapter4;
    private IFCardRecycleAdapter mAdapterOther;
    /**
     * Refilled with clear and addAll on each bind, and given to the adapters when they are
     * created; list4 feeds both ifTopicAdapter and mAdapter4.
     */
    private ArrayList<CardInfoBean> list4 = new ArrayList<>();
    private ArrayList<CardInfoBean> listOther = new ArrayList<>();

    public IFShowStyle2SCardViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final NewsAndCardBean itemData) {

        TextView tv_title_left = (TextView) findViewByIdEfficient(R.id.tv_title_left);
        TextView tv_title_right = (TextView) findViewByIdEfficient(R.id.tv_title_right);
        tv_title_left.setText(itemData.cardBean.getTitle());

        final LinearLayout ll_title = (LinearLayout) findViewByIdEfficient(R.id.ll_title);
        ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean(
                        "21000", "112", "0", "", itemData.cardBean.getTitle() + "", itemData.cardBean.getUrl() + ""
                ))));
                Dispatcher.dispatch(itemData.cardBean.getUrl(), context);
            }
        });

        final LinearLayout ll_view_4 = (LinearLayout) findViewByIdEfficient(R.id.ll_view_4);
        ptr_View_4 = (PullToRefreshRecycleView) findViewByIdEfficient(R.id.ptr_View_4);
        // getRefreshableView gives the inner RecyclerView that initZhuanLanCardData and
        // initCardData configure.
        ptr_View_4.setPullToRefreshEnabled(false);
        mRecyclerView4 = ptr_View_4.getRefreshableView();

        ptr_View_Other = (PullToRefreshRecycleView) findViewByIdEfficient(R.id.ptr_View_Other);
        ptr_View_Other.setPullToRefreshEnabled(false);
        mRecyclerViewOther = ptr_View_Other.getRefreshableView();

        double_view = (LinearLayout) findViewByIdEfficient(R.id.double_view);
        // The holder is reused across rows, so the image block, title bar and both dividers are
        // hidden first and each branch below shows only what its type needs.
        double_view.setVisibility(View.GONE);

        final View view_DividerLine = findViewByIdEfficient(R.id.view_DividerLine);
        final View view_DividerLine_b = findViewByIdEfficient(R.id.view_DividerLine_b);
        ll_title.setVisibility(View.GONE);
        view_DividerLine.setVisibility(View.GONE);
        view_DividerLine_b.setVisibility(View.GONE);

        // A null or empty item list skips every layout and reaches the final else, which hides the
        // image block and both lists.
        if (itemData.cardBean.getItems() != null && itemData.cardBean.getItems().size() > 0) {

            // Type "7": two images taken from the first two items, with both lists, the title bar
            // and the dividers kept hidden.
            if (itemData.cardBean.getType().equals("7")) { // 双图显示

                double_view.setVisibility(View.VISIBLE);
                ptr_View_Other.setVisibility(View.GONE);
                ptr_View_4.setVisibility(View.GONE);
                ll_title.setVisibility(View.GONE);
                view_DividerLine.setVisibility(View.GONE);
                view_DividerLine_b.setVisibility(View.GONE);

                final ImageView iv_1 = (ImageView) findViewByIdEfficient(R.id.iv_1);
                final ImageView iv_2 = (ImageView) findViewByIdEfficient(R.id.iv_2);

                // INVISIBLE rather than GONE keeps each image's space in the layout, so an item
                // without an image leaves a blank slot.
                iv_1.setVisibility(View.INVISIBLE);
                iv_2.setVisibility(View.INVISIBLE);

                if (itemData.cardBean.getItems() != null && !itemData.cardBean.getItems().isEmpty()) {
                    if (itemData.cardBean.getItems().size() >= 1) {
                        // Only images[0] of the first item is loaded, and the view is then passed
                        // to setGrayImageView.
                        if (itemData.cardBean.getItems().get(0).images != null && itemData.cardBean.getItems().get(0).images.length > 0) {
                            iv_1.setVisibility(View.VISIBLE);
                            String imagesStr = itemData.cardBean.getItems().get(0).images[0];
                            ImageUtil.getInstance().displayImage(getContext(), iv_1, imagesStr, R.drawable.m_default_4b3);
                            ImageUtil.getInstance().setGrayImageView(iv_1);
                            iv_1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The third log value is the item's index, "0" for this image
                                    // and "1" for the second.
                                    Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean(
                                            "21000", "113", "0", "", itemData.cardBean.getItems().get(0).title + "", itemData.cardBean.getItems().get(0).dispatch + ""
                                    ))));
                                    // itemData is captured by the listener, so the target is read
                                    // from the bean bound when this listener was set.
                                    Dispatcher.dispatch(itemData.cardBean.getItems().get(0).dispatch, getContext());
                                }
                            });
                        }
                    }
                    if (itemData.cardBean.getItems().size() >= 2) {
                        // iv_2 is shown only when the second item has an image; otherwise it
                        // stays invisible.
                        try {
                            if (itemData.cardBean.getItems().get(1).images != null && itemData.cardBean.getItems().get(1).images.length > 0) {
                                iv_2.setVisibility(View.VISIBLE);
                                String imagesStr = itemData.cardBean.getItems().get(1).images[0];
                                ImageUtil.getInstance().displayImage(getContext(), iv_2, imagesStr, R.drawable.m_default_4b3);
                                ImageUtil.getInstance().setGrayImageView(iv_2);
                                iv_2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean(
                                                "21000", "113", "1", "", itemData.cardBean.getItems().get(1).title + "", itemData.cardBean.getItems().get(1).dispatch + ""
                                        ))));
                                        Dispatcher.dispatch(itemData.cardBean.getItems().get(1).dispatch, getContext());
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    double_view.setVisibility(View.GONE);
                }
            } else if (itemData.cardBean.getType().equals("2")) {
                // Type "2": horizontal list with both dividers but no title bar, backed by
                // IFTopicAdapter.
                ptr_View_Other.setVisibility(View.GONE);
                ptr_View_4.setVisibility(View.VISIBLE);
                ll_title.setVisibility(View.GONE);
                view_DividerLine.setVisibility(View.VISIBLE);
                view_DividerLine_b.setVisibility(View.VISIBLE);

                // setPadding takes pixels, so the list container gets a 30-pixel left inset.
                ll_view_4.setPadding(30, 0, 0, 0);
                list4.clear();
                list4.addAll(itemData.cardBean.getItems());

                // 专栏数据重新赋值
                if(ifTopicAdapter == null) {
                    ifTopicAdapter = new IFTopicAdapter(list4);
                    initZhuanLanCardData(getContext(), mRecyclerView4, ifTopicAdapter);
                    ifTopicAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                            // position indexes list4, the list this adapter was created with; null
                            // entries are ignored.
                            if(list4.get(position) != null) {
                                Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean(
                                        "21000", "113", position + "", "", list4.get(position).title + "", list4.get(position).dispatch + ""
                                ))));
                                Dispatcher.dispatch(list4.get(position).dispatch, getContext());
                            }
                        }
                    });
                } else {
                    // After a bind to a type "4" card, mAdapter4 sits on mRecyclerView4, so the
                    // topic adapter is put back before the refresh.
                    if (mRecyclerView4.getAdapter() != ifTopicAdapter) {
                        mRecyclerView4.setAdapter(ifTopicAdapter);
                    }
                    ifTopicAdapter.notifyDataSetChanged();
                }
            } else if (itemData.cardBean.getType().equals("4")) { // 4.专栏列表

                // Type "4": horizontal column list with the title bar and both dividers shown,
                // backed by mAdapter4.
                ptr_View_Other.setVisibility(View.GONE);
                ptr_View_4.setVisibility(View.VISIBLE);
                ll_title.setVisibility(View.VISIBLE);
                view_DividerLine.setVisibility(View.VISIBLE);
                view_DividerLine_b.setVisibility(View.VISIBLE);
                // Unless sub_style is "1", a card with two or more items has every item's
                // show_type set to "203". This writes into the item beans themselves, so the
                // change stays on the data; a single item keeps its own show_type.
                if(!"1".equals(itemData.cardBean.getSub_style()) && itemData.cardBean.getItems().size() > 1){
                    for (CardInfoBean infoBean: itemData.cardBean.getItems()) {
                        infoBean.show_type = "203";
                    }
                }

                // Example: 1 item gives left padding 0, while 3 items give 30 pixels.
                if(itemData.cardBean.getItems().size() == 1){
                    ll_view_4.setPadding(0, 0, 0, 0);
                }else {
                    ll_view_4.setPadding(30, 0, 0, 0);
                }

                list4.clear();
                list4.addAll(itemData.cardBean.getItems());

                // 专栏数据重新赋值
                if(mAdapter4 == null) {
                    mAdapter4 = new IFCardZhuanLanRecycleAdapter(list4);
                    initZhuanLanCardData(getContext(), mRecyclerView4, mAdapter4);
                    mAdapter4.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CardInfoBean>() {
                        @Override
                        public void onItemClick(EfficientAdapter<CardInfoBean> adapter, View view, CardInfoBean object, int position) {
                            if(object != null) {
                                Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean(
                                        "21000", "113", position + "", "", object.title + "", object.dispatch + ""
                                ))));
                                Dispatcher.dispatch(object.dispatch, getContext());
                            }
                        }
                    });
                } else {
                    // After a bind to a type "2" card, ifTopicAdapter sits on mRecyclerView4, so
                    // mAdapter4 is put back before the refresh.
                    if (mRecyclerView4.getAdapter() != mAdapter4) {
                        mRecyclerView4.setAdapter(mAdapter4);
                    }
                    mAdapter4.notifyDataSetChanged();
                }

            } else if (itemData.cardBean.getType().equals("3")) {
                // Types "3", "5" and "6" only remap each item's show_type, to "5", "6" and "7"
                // respectively, and then go on to the vertical list set up below.
                if(itemData.cardBean.getItems() != null){
                    for (CardInfoBean infoBean: itemData.cardBean.getItems()) {
                        infoBean.setShow_type("5");
                    }
                }
            } else if (itemData.cardBean.getType().equals("5")) {
                if(itemData.cardBean.getItems() != null){
                    for (CardInfoBean infoBean: itemData.cardBean.getItems()) {
                        infoBean.setShow_type("6");
                    }
                }
            } else if (itemData.cardBean.getType().equals("6")) {
                if(itemData.cardBean.getItems() != null){
                    for (CardInfoBean infoBean: itemData.cardBean.getItems()) {
                        infoBean.setShow_type("7");
                    }
                }
            }

            // Every type other than "7", "2" and "4", unknown ones included, uses the vertical
            // list with its items in listOther, while the title bar and dividers stay hidden.
            if (!itemData.cardBean.getType().equals("7") && !itemData.cardBean.getType().equals("2") && !itemData.cardBean.getType().equals("4")) {

                ptr_View_Other.setVisibility(View.VISIBLE);
                ptr_View_4.setVisibility(View.GONE);
                ll_title.setVisibility(View.GONE);
                view_DividerLine.setVisibility(View.GONE);
                view_DividerLine_b.setVisibility(View.GONE);

                listOther.clear();
                listOther.addAll(itemData.cardBean.getItems());

                // 其他列表数据重新赋值
                if(mAdapterOther == null) {
                    // Created once per holder, and initCardData is called only here, so its
                    // divider decoration is added to mRecyclerViewOther just once.
                    mAdapterOther = new IFCardRecycleAdapter(listOther);
                    initCardData(getContext(), mRecyclerViewOther, mAdapterOther);
                    mAdapterOther.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CardInfoBean>() {
                        @Override
                        public void onItemClick(EfficientAdapter<CardInfoBean> adapter, View view, CardInfoBean object, int position) {
                            if(object != null) {
                                Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean(
                                        "21000", "113", position + "", "", object.title + "", object.dispatch + ""
                                ))));
                                Dispatcher.dispatch(object.dispatch, getContext());
                            }
                        }
                    });
                } else {
                    // No reattach is needed here, since mRecyclerViewOther is only ever given
                    // mAdapterOther.
                    mAdapterOther.notifyDataSetChanged();
                }
            }

        } else {
            // No items: the title bar and dividers were already hidden above, and this hides the
            // image block and both lists as well.
            double_view.setVisibility(View.GONE);
            ptr_View_Other.setVisibility(View.GONE);
            ptr_View_4.setVisibility(View.GONE);
        }

    }


    /**
     * 横向列表
     */
    public void initZhuanLanCardData( Context context, RecyclerView recy,RecyclerView.Adapter adapter) {
        // Runs once for each of the two horizontal adapters when it is first created; each call
        // sets a fresh layout manager and replaces any adapter already on the view.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recy.setLayoutManager(linearLayoutManager);
        recy.setAdapter(adapter);
    }

    /**
     * 间隔直线
     */
    public void initCardData( Context context, RecyclerView recy,RecyclerView.Adapter adapter) {
        // Vertical list with a DividerItemDecoration in StandardGray_ee; each call adds another
        // decoration, which is why it is only called when mAdapterOther is first created.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recy.setLayoutManager(linearLayoutManager);
        recy.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL, 1,ContextCompat.getColor(getContext(), R.color.StandardGray_ee)));
        recy.setAdapter(adapter);
    }


}
