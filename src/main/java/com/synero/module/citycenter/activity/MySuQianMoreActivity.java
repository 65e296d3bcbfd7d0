/*
 * Lists every city service in a grid. onCreate sets the layout and title, finds the grid, then
 * fetches app info off the main thread. Each custom group's items are flattened into one list that
 * the adapter shares. onResume and onPause bracket the visit: entry time and dispatch string are
 * recorded on resume, and on pause a visit log with entry, exit and stay times is sent as a
 * dispatch URL.
 */
package com.synero.module.citycenter.activity;

import android.os.Bundle;
import android.widget.GridView;

import com.synero.module.citycenter.R;
import com.synero.module.citycenter.adapter.MoreIconAdapter;
import com.synero.module.citycenter.bean.AppListBean;
import com.synero.module.citycenter.bean.CityModuleBean;
import com.synero.module.citycenter.bean.CustomServiceBean;
import com.synero.module.citycenter.http.CityCenterApi;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * @description 城市服务更多
 */
public class MySuQianMoreActivity extends BaseWiseActivity {

    /**
     * Bound in initView; the network callback needs it, so initView must run before getHttpData.
     */
    private GridView gv_more;
    /**
     * Created on the first successful response and reused afterwards.
     */
    private MoreIconAdapter mAdapter;
    /**
     * Owned by this activity and shared by reference with the adapter, so changing it and
     * notifying refreshes the grid.
     */
    private ArrayList<CityModuleBean> dataList = new ArrayList<CityModuleBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.citycenter_more_activity);
        setTitleView("城市服务");
        initView();
        getHttpData();
    }

    private void initView() {
        gv_more = (GridView)findViewById(R.id.gv_more);
    }

    private void getHttpData() {
        // Cleared before each request so repeated fetches don't duplicate cells.
        dataList.clear();
        HttpFactory.INSTANCE.getService(CityCenterApi.class)
                .getAppInfoData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AppListBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(AppListBean appListBean) {
                        if (appListBean == null) {
                            return;
                        }
                        // Each custom group adds all of its items, e.g. groups of 3 and 4 items
                        // give 7 grid cells.
                        if (appListBean.getCustom() != null
                                && appListBean.getCustom().getItems() != null
                                && appListBean.getCustom().getItems().size() > 0) {
                            for (CustomServiceBean itemBean : appListBean.getCustom().getItems()) {
                                dataList.addAll(itemBean.getItems());
                            }
                        }
                        // The first response creates the adapter around dataList; later responses
                        // only notify, because the adapter already holds the same list.
                        if (mAdapter == null) {
                            mAdapter = new MoreIconAdapter(getActivity(), dataList);
                            gv_more.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // Errors get only the base class's handling, and the grid keeps whatever
                        // it already shows.
                        super.onHandleError(errorMsg);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Entry time is stored under TAG, and this screen's own dispatch string becomes the
        // current dispatch.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://mysuqian?act=more");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The exit time must be set before the bean is built, because the stay time is read from
        // the same control.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        {
            NativeStatVisitLogBean visitBean = new NativeStatVisitLogBean(
                    "" + unique_id,
                    "21100",
                    "" + NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG),
                    "" + NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG),
                    "" + NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG),
                    "" + NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch(),
                    "",
                    "" + NativeStatVisitLogRefControl.INSTANCE.get_dispatch(),
                    "1",
                    "城市服务",
                    "",
                    "",
                    "",
                    "",
                    ""
                    );
            // The bean becomes JSON, then is URL-encoded into the detail parameter of the stat
            // dispatch.
            String dispatch = "native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(JSONUtils.toJson(visitBean));
            Dispatcher.dispatch(dispatch);
        }
        // The current dispatch entry is removed only after the log has been sent.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }
}
