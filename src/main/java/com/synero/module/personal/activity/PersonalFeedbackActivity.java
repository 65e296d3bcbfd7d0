/*
 * Shows the feedback conversation as a pull-to-refresh list that pages in from the server, lets
 * the user post a new message, and shows the common questions in a dialog. A pull to refresh
 * resets the pagination and reloads. Reaching the last item fetches the next page until the server
 * reports the final one. The adapter shows mPagination.list directly, so every change to that list
 * is followed by notifyDataSetChanged.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.FaqBean;
import com.synero.module.personal.bean.FeedbackTalkBean;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.viewholder.FeedbackTalkViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import java.util.ArrayList;

/**
 * Feedback as a talk with the service side (route user/?act=feedback): the paged messages, a box
 * to send one, and the common questions behind the title's right button.
 */
public class PersonalFeedbackActivity extends BaseWiseActivity {

    private PullToRefreshRecycleView ptrView;
    private EditText etContent;
    private LoadMoreRecycleAdapter<FeedbackTalkBean> mAdapter;
    /**
     * Its list backs the adapter; its page and end fields drive getMessages and viewLoadMore.
     */
    private Pagination<FeedbackTalkBean> mPagination = new Pagination<>();
    private HttpPersonalService service = new HttpPersonalService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_feedback_activity);
        CommonTitle title = setTitleView("意见反馈");
        title.setRightText("常见问题");
        title.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle view, View v) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle view, View v) {
                showFaq();
            }

            @Override
            public void onRight2Clicked(CommonTitle view, View v) {
            }
        });
        etContent = findViewById(R.id.et_content);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        ptrView = findViewById(R.id.ptr_view);
        RecyclerView recyclerView = ptrView.getRefreshableView();
        initVerticalRecycleView(recyclerView);
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_feedback_talk_item, FeedbackTalkViewHolder.class, mPagination.list);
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
        // First load when the screen opens.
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
        // Once end is set, scrolling to the bottom requests nothing until the next refresh.
        if (!mPagination.end) {
            getMessages();
        }
    }

    private void getMessages() {
        // The page number is sent as a string.
        HttpPersonalService.getFeedBackMessage(TAG, "" + mPagination.page, new CallBack<ListData<FeedbackTalkBean>>() {
            @Override
            public void onSuccess(ListData<FeedbackTalkBean> result) {
                // A response for the first page replaces the list; later pages are appended.
                if (mPagination.page == 1) {
                    mPagination.clear();
                }
                if (result.getList() != null) {
                    mPagination.addAll(result.getList());
                }
                // E.g. cur_page 3 of total_page 3 marks the end; the page is still advanced after
                // it.
                if (result.cur_page >= result.total_page) {
                    mPagination.end();
                }
                mPagination.pageAdd();
                mAdapter.notifyDataSetChanged();
                // Both indicators are stopped, since either a pull or a load-more may have started
                // the call.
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

    private void send() {
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入反馈内容");
            return;
        }
        showDialog();
        // The cached phone number from UserUtils is sent along with the text.
        service.putFeedBack(TAG, UserUtils.INSTANCE.getPhoneNumber(), content, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                dismissDialog();
                etContent.setText("");
                // Clears the box and reloads from page 1 so the new message appears.
                viewRefresh();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }

    private void showFaq() {
        showDialog();
        service.getfaq(TAG, new CallBack<ArrayList<FaqBean>>() {
            @Override
            public void onSuccess(ArrayList<FaqBean> result) {
                dismissDialog();
                StringBuilder text = new StringBuilder();
                // Each entry becomes a 问/答 pair followed by a blank line; trim then drops the
                // trailing newlines.
                for (FaqBean faq : result) {
                    text.append("问：").append(faq.question).append("\n答：").append(faq.answer).append("\n\n");
                }
                new AlertDialog.Builder(getContext())
                        .setTitle("常见问题")
                        .setMessage(text.toString().trim())
                        .setPositiveButton("确定", null)
                        .show();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }
}
