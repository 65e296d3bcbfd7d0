/*
 * Wraps three block-list calls on the PersonalApi service (fetch a page of blocked ids, post one,
 * delete one) and turns each outcome into a map for a Dispatcher.OnBackListener. Each request is
 * subscribed on the io scheduler and observed on the Android main thread, so the listener is
 * called on the main thread. On success the map carries code "0" and msg "success". On failure it
 * carries the ErrorMsg code and msg, after the observer's own error handling has run.
 */
package com.synero.module.personal.blackopenid;

import android.content.Context;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.personal.bean.BlackOpenIdBean;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.retrofit.api.BaseNoTObserver;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

public class BlackOpenIdUtil {

    /**
     * Requests the given page with a fixed page size of 50 and reports only the block_openid
     * values, serialized by JSONUtils under "data". The empty-string concatenation turns a null
     * page into the text "null" rather than passing null.
     */
    public void getAllBlackOpenIdData(final Context context ,String page  , final Dispatcher.OnBackListener listener) {

        HttpFactory.INSTANCE.getService(PersonalApi.class)
                .getAllBlackOpenIdData("" +page ,"50")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ListData<BlackOpenIdBean>>(context) {

                    @Override
                    protected void onHandleSuccess(ListData<BlackOpenIdBean> result) {

                        // Starts empty, so a null result or an empty list still serializes an
                        // empty list and reports success rather than an error.
                        ArrayList<String>  listBlackOpenId = new ArrayList<>();
                        if (result != null  && result.getList() !=null && result.getList().size() > 0 ){

                            for (BlackOpenIdBean bean : result.getList()) {
                                listBlackOpenId.add(bean.getBlock_openid());
                            }
                        }

                        // The listener is optional. With null, the request still runs and only the
                        // base observer's handling applies.
                        if (listener != null) {
                            HashMap<String, Object> param = new HashMap<>();
                            param.put("code", "0");
                            param.put("msg", "success");
                            // The listener gets a JSON string, not the list. For example, two
                            // beans with ids a and b give a JSON array holding the strings a and
                            // b.
                            param.put("data", JSONUtils.toJson(listBlackOpenId));
                            listener.onBack(param, context);
                        }

                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // BaseObserver's default error handling runs first, then the error's code
                        // and msg are reported. No "data" key is set on this path.
                        super.onHandleError(errorMsg);
                        if (listener != null) {
                            HashMap<String, Object> param = new HashMap<>();
                            param.put("code", errorMsg.code);
                            param.put("msg", errorMsg.msg);
                            listener.onBack(param, context);
                        }
                    }
                });

    }


    /**
     * Sends one block_openid through postBlackOpenIdData. A null id becomes the text "null"
     * through the concatenation, and success carries only code and msg.
     */
    public void postBlackOpenIdData(final Context context ,String block_openid  , final Dispatcher.OnBackListener listener) {

        HttpFactory.INSTANCE.getService(PersonalApi.class)
                .postBlackOpenIdData("" +block_openid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNoTObserver(context) {

                    // The DataResult body is ignored, and any success is reported as code "0".
                    @Override
                    protected void onHandleSuccess(DataResult t) {


                        if (listener != null) {
                            HashMap<String, Object> param = new HashMap<>();
                            param.put("code", "0");
                            param.put("msg", "success");
                            listener.onBack(param, context);
                        }

                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        if (listener != null) {
                            HashMap<String, Object> param = new HashMap<>();
                            param.put("code", errorMsg.code);
                            param.put("msg", errorMsg.msg);
                            listener.onBack(param, context);
                        }
                    }
                });

    }

    /**
     * Same flow as postBlackOpenIdData but calls deleteBlackOpenIdData. The resulting maps are
     * identical, so the listener can tell the two apart only by which call it was passed to.
     */
    public void deleteBlackOpenIdData(final Context context ,String block_openid  , final Dispatcher.OnBackListener listener) {

        HttpFactory.INSTANCE.getService(PersonalApi.class)
                .deleteBlackOpenIdData("" +block_openid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNoTObserver(context) {

                    @Override
                    protected void onHandleSuccess(DataResult t) {


                        if (listener != null) {
                            HashMap<String, Object> param = new HashMap<>();
                            param.put("code", "0");
                            param.put("msg", "success");
                            listener.onBack(param, context);
                        }

                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        if (listener != null) {
                            HashMap<String, Object> param = new HashMap<>();
                            param.put("code", errorMsg.code);
                            param.put("msg", errorMsg.msg);
                            listener.onBack(param, context);
                        }
                    }
                });

    }

}
