/*
 * Sends a signed GET for the county group list and reports exactly one success or one failure to
 * the caller's CallBack, with each failure carried as an ErrorMsg that holds a code and a message.
 * The request parameters depend on login state and on the pid passed in.
 */
package com.synero.module.group.http;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.group.bean.GroupItemBean;
import com.synero.module.group.bean.GroupListData;
import com.synero.module.group.constant.GroupHostConstant;
import com.synero.module.library.base.MyParams;

public class HttpService {

    public static final String HOME_PAGE_IP = GroupHostConstant.Group_Host;

    private static final String GET_GROUPS = HOME_PAGE_IP + "v4/client/apps/counties";

    public static void getGroups(String TAG, String pid, final CallBack<GroupListData<ListData<GroupItemBean>>> callBack) {
        MyParams params = new MyParams();
        // The access token is added only for a logged-in user, and pid only when it is neither
        // null nor empty, so an anonymous call without a pid carries neither key.
        if (UserUtils.INSTANCE.isLogin()) {
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }
        if (!TextUtils.isEmpty(pid)) {
            params.put("pid", pid);
        }
        NetworkUtils.GETSignature(TAG, GET_GROUPS, params, new PalauCallback<DataResult<GroupListData<ListData<GroupItemBean>>>>() {
            @Override
            public void onSuccess(DataResult<GroupListData<ListData<GroupItemBean>>> result) {
                if (result != null) {
                    try {
                        // Code 0 with non-null data counts as success; any other code is passed on
                        // with the server's own code and message, and the return keeps the generic
                        // error below from also firing.
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        }
                        return;
                    } catch (Exception e) {
                        // Any exception in this block, including one thrown from the caller's own
                        // callbacks, falls through to the -1 data error below, as does a null
                        // result.
                        e.printStackTrace();
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                // Gson parse failures map to the parse error text and all other failures to the
                // network error text, both with code -1.
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }
}
