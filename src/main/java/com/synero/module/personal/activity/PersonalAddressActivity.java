/*
 * Lists the user's shipping addresses page by page in a pull-to-refresh RecyclerView whose adapter
 * renders the Pagination's own list. A refresh resets the pagination and asks for the first page
 * again, and load-more asks for the next page until the end flag is set. Tapping a row fetches
 * that address's detail and opens the editor dialog filled with it. Saving validates the input,
 * adds or changes the address, and then reloads the whole list. A long press asks for confirmation
 * and, once the server accepts the delete, drops the row locally.
 */
package com.synero.module.personal.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.util.Util;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.GetAddressDetailBean;
import com.synero.module.personal.bean.NewAddressBean;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.viewholder.MyAddressViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

/**
 * The user's shipping addresses (route user/?act=address): the title's right button adds one, a
 * tap edits one, a long press deletes it.
 */
public class PersonalAddressActivity extends BaseWiseActivity {

    private PullToRefreshRecycleView ptrView;
    private LoadMoreRecycleAdapter<NewAddressBean> mAdapter;
    /**
     * Its list is the adapter's data, so changes to it appear after notifyDataSetChanged.
     */
    private Pagination<NewAddressBean> mPagination = new Pagination<>();
    private HttpPersonalService service = new HttpPersonalService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_list_activity);
        CommonTitle title = setTitleView("收货地址");
        title.setRightText("新增");
        title.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle view, View v) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle view, View v) {
                showEditor(null);
            }

            @Override
            public void onRight2Clicked(CommonTitle view, View v) {
            }
        });
        ptrView = findViewById(R.id.ptr_view);
        RecyclerView recyclerView = ptrView.getRefreshableView();
        initVerticalRecycleView(recyclerView);
        // The adapter gets mPagination.list itself rather than a copy of the rows.
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_address_item, MyAddressViewHolder.class, mPagination.list);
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
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewAddressBean>() {
            @Override
            public void onItemClick(EfficientAdapter<NewAddressBean> adapter, View view, NewAddressBean object, int position) {
                // The row is looked up by position in the same list the adapter shows.
                edit(mPagination.list.get(position));
            }
        });
        mAdapter.setOnItemLongClickListener(new EfficientAdapter.OnItemLongClickListener<NewAddressBean>() {
            @Override
            public void onLongItemClick(EfficientAdapter<NewAddressBean> adapter, View view, NewAddressBean object, int position) {
                delete(mPagination.list.get(position));
            }
        });
        // Loads the first page as soon as the screen is built.
        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // Runs before the request, so getAddress sends the page the reset leaves. The old rows are
        // replaced only when onSuccess handles page 1.
        mPagination.reset();
        getAddress();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // Once the last page has arrived, reaching the bottom sends no further requests until a
        // refresh resets the flag.
        if (!mPagination.end) {
            getAddress();
        }
    }

    private void getAddress() {
        service.getAddress(TAG, "" + mPagination.page, new CallBack<ListData<NewAddressBean>>() {
            @Override
            public void onSuccess(ListData<NewAddressBean> result) {
                // The page-1 answer replaces the rows, and any later page is appended to them.
                if (mPagination.page == 1) {
                    mPagination.clear();
                }
                if (result.getList() != null) {
                    mPagination.addAll(result.getList());
                }
                // For example, cur_page 3 with total_page 3 ends paging, and so does cur_page 1
                // with total_page 0.
                if (result.cur_page >= result.total_page) {
                    mPagination.end();
                }
                // The page only advances on success. After a failure the next load-more asks for
                // the same page again.
                mPagination.pageAdd();
                mAdapter.notifyDataSetChanged();
                // Both indicators are stopped because this same callback serves pull-to-refresh
                // and load-more.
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

    private void edit(NewAddressBean bean) {
        showDialog();
        // The editor is filled from this detail answer, not from the list row. The zip and region
        // fields that save sends back also come from this answer.
        service.getAddressDetail(TAG, bean.getId(), new CallBack<GetAddressDetailBean>() {
            @Override
            public void onSuccess(GetAddressDetailBean result) {
                dismissDialog();
                showEditor(result);
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }

    /**
     * The editor for a new address (detail null) or an existing one.
     */
    private void showEditor(final GetAddressDetailBean detail) {
        View view = LayoutInflater.from(this).inflate(R.layout.personal_address_edit, null);
        final EditText etName = view.findViewById(R.id.et_name);
        final EditText etPhone = view.findViewById(R.id.et_phone);
        final EditText etAddress = view.findViewById(R.id.et_address);
        final CheckBox cbDefault = view.findViewById(R.id.cb_default);
        if (detail != null) {
            etName.setText(detail.name);
            etPhone.setText(detail.phone);
            etAddress.setText(detail.address);
            // Only is_default "1" checks the box; null or any other value leaves it unchecked.
            cbDefault.setChecked("1".equals(detail.is_default));
        }
        // The captured detail reaches save, where null means add and non-null means change.
        new AlertDialog.Builder(this)
                .setTitle(detail == null ? "新增地址" : "编辑地址")
                .setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Fields are trimmed, and the checkbox becomes "1" or "0" to match
                        // is_default.
                        save(detail, etName.getText().toString().trim(), etPhone.getText().toString().trim(),
                                etAddress.getText().toString().trim(), cbDefault.isChecked() ? "1" : "0");
                    }
                })
                .show();
    }

    private void save(GetAddressDetailBean detail, String name, String phone, String address, String isDefault) {
        // Empty name or address stops here before any request. The phone number is checked
        // separately just below.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address)) {
            showToast("请填写收货人和地址");
            return;
        }
        if (!Util.isMobileValid(phone)) {
            showToast("请输入正确的手机号码");
            return;
        }
        // On success the list reloads from the first page, so both the saved address and any
        // change of default on other rows appear.
        CallBack<DataResult> callBack = new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                dismissDialog();
                viewRefresh();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.msg);
            }
        };
        showDialog();
        if (detail == null) {
            // A new address sends empty strings for zip and all region ids and names, so only
            // name, phone, address and default carry values.
            service.addAddress(TAG, name, phone, "", "", "", "", "", "", "", address, isDefault, callBack);
        } else {
            // A change sends the detail's stored zip and region values back unchanged, with nulls
            // turned into empty strings.
            service.changeAddress(TAG, detail.id, name, phone, nullToEmpty(detail.zip), nullToEmpty(detail.province_id), nullToEmpty(detail.city_id),
                    nullToEmpty(detail.country_id), nullToEmpty(detail.province_name), nullToEmpty(detail.city_name), nullToEmpty(detail.country_name),
                    address, isDefault, callBack);
        }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private void delete(final NewAddressBean bean) {
        DialogHelper.showAlert(getContext(), "删除这个地址？", new DialogHelper.DialogHelperImp() {
            @Override
            public void confirm() {
                service.deleteAddress(TAG, bean.getId(), new CallBack<DataResult>() {
                    @Override
                    public void onSuccess(DataResult result) {
                        // Only the local row is removed; there is no reload, and the page counter
                        // stays as it was.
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
