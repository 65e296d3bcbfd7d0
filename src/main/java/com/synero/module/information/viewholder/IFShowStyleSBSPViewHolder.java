/*
 * Binds a horizontally scrolling list card. It sets the card title, wires "more" to dispatch the
 * card URL, and fills rv_data with an IFSBSPAdapter over the card's items. An item click first
 * dispatches a native stat event-log URL describing the click, then navigates to the item's own
 * dispatch target. A new layout manager and adapter are created on each bind, replacing whatever
 * the recycled row held.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IFSBSPAdapter;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.information.model.NewsAndCardBean;

import java.net.URLEncoder;

public class IFShowStyleSBSPViewHolder extends EfficientViewHolder<NewsAndCardBean> {

    public IFShowStyleSBSPViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final NewsAndCardBean object) {
        TextView tv_title=findViewByIdEfficient(R.id.tv_title);
        TextView tv_more=findViewByIdEfficient(R.id.tv_more);
        RecyclerView rv_data=findViewByIdEfficient(R.id.rv_data);
        tv_title.setText(object.cardBean.getTitle());
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch(object.cardBean.getUrl());
            }
        });
        // The layout manager must be set before the adapter so the list can lay out horizontally.
        initRecyclerView(rv_data);
        // The adapter gets the card's item list directly, so click positions index the same list.
        IFSBSPAdapter ifsbspAdapter = new IFSBSPAdapter(object.cardBean.getItems());
        ifsbspAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // position is an index into the same list given to the adapter, so the two must
                // stay in step.
                CardInfoBean cardInfoBean = object.cardBean.getItems().get(position);

                if (object != null) {
                    String dispatch = cardInfoBean.dispatch;
                    // Logs the click: the position, title and dispatch go into a
                    // NativeStatEventLogBean with fixed codes, serialized to JSON and URL-encoded
                    // as the detail parameter; appending "" writes a null title or dispatch as
                    // "null".
                    Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(JSONUtils.toJson( new NativeStatEventLogBean( "21000", "113", position + "","", cardInfoBean.title + "", cardInfoBean.dispatch + ""))));
                    // Navigation runs after the log dispatch, using this holder's context.
                    Dispatcher.dispatch(dispatch, getContext());
                }
            }
        });
        rv_data.setAdapter(ifsbspAdapter);

    }

    /**
     * Each call creates a fresh horizontal LinearLayoutManager for the given list.
     */
    private void initRecyclerView(RecyclerView rv_data) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_data.setLayoutManager(linearLayoutManager);
    }


}
