/*
 * Lists one kind of message in a pull-to-refresh list paged from the server. A refresh resets to
 * page 1, and reaching the last item loads the next page until cur_page reaches total_page.
 * sysMsg, itemLayout and itemHolder are protected hooks, so a subclass can reuse the screen for
 * another kind, row layout or holder. A tap marks an unread message read on the server and
 * dispatches its url. A long press asks for confirmation, then removes the item once the server
 * deletes it.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.MessageItemBean;
import com.synero.module.personal.bean.MessageNoticeBean;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.viewholder.MessageNoticeViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

/**
 * The user's notices (route user/?act=message), paged. A tap marks a message read and opens its
 * link if it has one; a long press offers to delete it.
 */
public class PersonalMessageActivity extends BaseWiseActivity {

    private PullToRefreshRecycleView ptrView;
    private LoadMoreRecycleAdapter<MessageNoticeBean> mAdapter;
    /**
     * Its list is the adapter's data; its page and end fields control which page is fetched and
     * whether more are fetched.
     */
    private Pagination<MessageNoticeBean> mPagination = new Pagination<>();

    /**
     * The message kind asked for: "0" notices, "1" system messages.
     */
    protected String sysMsg() {
        return "0";
    }

    protected int itemLayout() {
        return R.layout.personal_message_item;
    }

    /**
     * Holder class the adapter builds for each row, used with the layout from itemLayout.
     */
    protected Class<? extends EfficientViewHolder<? extends MessageNoticeBean>> itemHolder() {
        return MessageNoticeViewHolder.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_list_activity);
        setTitleView("消息");
        ptrView = findViewById(R.id.ptr_view);
        RecyclerView recyclerView = ptrView.getRefreshableView();
        initVerticalRecycleView(recyclerView);
        // The adapter shares mPagination.list, so changes to that list appear after
        // notifyDataSetChanged.
        mAdapter = new LoadMoreRecycleAdapter<>(itemLayout(), itemHolder(), mPagination.list);
        recyclerView.setAdapter(mAdapter);
        ptrView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        ptrView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<MessageNoticeBean>() {
            @Override
            public void onItemClick(EfficientAdapter<MessageNoticeBean> adapter, View view, MessageNoticeBean object, int position) {
                // The row's bean is taken from the list by position.
                open(mPagination.list.get(position));
            }
        });
        mAdapter.setOnItemLongClickListener(new EfficientAdapter.OnItemLongClickListener<MessageNoticeBean>() {
            @Override
            public void onLongItemClick(EfficientAdapter<MessageNoticeBean> adapter, View view, MessageNoticeBean object, int position) {
                delete(mPagination.list.get(position));
            }
        });
        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // Returns to the first page, so the next response replaces the list.
        mPagination.reset();
        getMessages();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        if (!mPagination.end) {
            getMessages();
        }
    }

    private void getMessages() {
        // sysMsg() picks the kind of message; the page is sent as an int.
        HttpPersonalService.getMessageList(TAG, mPagination.page, sysMsg(), new CallBack<ListData<MessageItemBean>>() {
            @Override
            public void onSuccess(ListData<MessageItemBean> result) {
                if (mPagination.page == 1) {
                    mPagination.clear();
                }
                // A null result adds nothing.
                if (result != null && result.getList() != null) {
                    mPagination.list.addAll(result.getList());
                }
                // A null result counts as the last page, as does cur_page reaching total_page,
                // e.g. 2 of 2.
                if (result == null || result.cur_page >= result.total_page) {
                    mPagination.end();
                }
                // Advanced after every success, even on the last page; a refresh resets it.
                mPagination.pageAdd();
                mAdapter.notifyDataSetChanged();
                ptrView.onLoadingMoreComplete();
                ptrView.onRefreshComplete();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                showToast(errorMsg.msg);
                ptrView.onLoadingMoreComplete();
                ptrView.onRefreshComplete();
            }
        });
    }

    private void open(final MessageNoticeBean bean) {
        // Only unread items call the server; any value other than "1" counts as unread.
        if (!"1".equals(bean.getIs_read())) {
            HttpPersonalService.getReadMessage(TAG, bean.getId(), new CallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    // The item is marked read locally only when the server call succeeds; on
                    // failure it stays unread and nothing is shown.
                    bean.setIs_read("1");
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(ErrorMsg errorMsg) {
                }
            });
        }
        // The link opens at once, without waiting for the read call to finish.
        if (!TextUtils.isEmpty(bean.getUrl())) {
            Dispatcher.dispatch(bean.getUrl(), getContext());
        }
    }

    private void delete(final MessageNoticeBean bean) {
        DialogHelper.showAlert(getContext(), "删除这条消息？", new DialogHelper.DialogHelperImp() {
            @Override
            public void confirm() {
                // Nothing is removed until the user confirms and the server answers with success.
                HttpPersonalService.deleteMessage(TAG, bean.getId(), new CallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Removed by object rather than by position, so it still works if the list
                        // shifted after the long press.
                        mPagination.list.remove(bean);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(ErrorMsg errorMsg) {
                        showToast(errorMsg.msg);
                    }
                });
            }

            @Override
            public void cancel() {
            }
        });
    }
}
