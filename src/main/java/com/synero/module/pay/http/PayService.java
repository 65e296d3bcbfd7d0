/*
 * Wraps three signed payment endpoints: listing payment methods for an order, purchasing an order,
 * and paying from balance with a password. Each method builds a MyParams set and sends it through
 * NetworkUtils with a signature. It then turns the DataResult into a call of the caller's
 * CallBack: onSuccess with the data, or onFailure with an ErrorMsg. Transport failures become a
 * parse error when the cause is a JsonSyntaxException and a network error otherwise. Calls are
 * asynchronous, and TAG is passed to NetworkUtils with each request.
 */
package com.synero.module.pay.http;

import com.google.gson.JsonSyntaxException;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.PasswordUtil;
import com.synero.module.library.base.MyParams;
import com.synero.module.pay.bean.CouponResult;
import com.synero.module.pay.bean.Purchase;
import com.synero.module.pay.constant.PayHostConstant;

public class PayService {

    /**
     * Every endpoint URL below is built from this host prefix when the class loads.
     */
    public static final String BASE_URL = PayHostConstant.Pay_Host;

    /**
     * 订单支付接口
     */
    public static final String PAY_PURCHASE = BASE_URL + "v4/pay/order/purchase";

    /**
     * 获取支付方式接口
     */
    public static final String GET_BANKS = BASE_URL+"v4/pay/order/getbanks";

    public static final String CONSUME = BASE_URL +"v4/balance/consume";

    /**
     * Sends the configured city id as client_id, together with the order number, to fetch the
     * payment methods and coupon data.
     */
    public static void getBankData(String TAG,final String pay_sn,final CallBack<CouponResult> callBack){
        MyParams param = new MyParams();
        param.put("client_id",AppCenter.INSTANCE.appConfig().getCityId());
        param.put("pay_sn",pay_sn);

        NetworkUtils.GETSignature(TAG,GET_BANKS, param, new PalauCallback<DataResult<CouponResult>>() {
            @Override
            public void onSuccess(DataResult<CouponResult> responseInfo) {
                try {
                    if (responseInfo != null){
                        // Success needs both code 0 and non-null data. Code 0 with null data falls
                        // through to a failure carrying code "0" and the server message.
                        if (responseInfo.getCode() == 0) {
                            if (responseInfo.getData() != null) {
                                callBack.onSuccess(responseInfo.getData());
                                return;
                            }
                        }
                        // A server rejection keeps the server's numeric code as the error code
                        // string, unlike the "-1" used for local failures.
                        callBack.onFailure(new ErrorMsg("" + responseInfo.getCode(), responseInfo.getMessage()));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for a null response or a caught exception.
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                // Both transport and decoding problems arrive here; only a JsonSyntaxException
                // cause is reported as a parse error.
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    public static void payPurchase(String TAG ,String pay_sn,String pay_source,final CallBack<Purchase> callBack) {
        MyParams params = new MyParams();
        long pay_timestamp = System.currentTimeMillis()/1000;

        params.put("pay_sn",pay_sn);
        params.put("pay_source",pay_source);

        NetworkUtils.POSTSignature(TAG,PAY_PURCHASE, params, new PalauCallback<DataResult<Purchase>>() {
            @Override
            public void onSuccess(DataResult<Purchase> result) {
                try {
                    if(result != null) {
                        // Here code 0 counts as success even when the data is null. Rejections are
                        // reported as "-1" with the server message, not with the server code.
                        if (result != null && result.getCode() == 0) {
                            callBack.onSuccess(result.getData());
                        }else {
                            callBack.onFailure(new ErrorMsg("-1",result.getMessage()));
                        }
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respondBean) {
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    /**
     * 余额缴费
     * @param amount
     * @param pay_sn
     * @param pay_pwd
     * @param callBack
     */
    public static void consume(String TAG, String amount, String pay_sn,String pay_pwd, final CallBack<Purchase> callBack){
        MyParams params = new MyParams();
        params.put("amount",amount);
        params.put("pay_sn",pay_sn);
        // The password goes through PasswordUtil.encrypt before sending and is accompanied by the
        // device id and the configured access token.
        params.put("pay_pwd", PasswordUtil.encrypt(pay_pwd));
        params.put("device_id", DeviceUtils.getDeviceId());
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.POSTSignature(TAG,CONSUME, params, new PalauCallback<DataResult<Purchase>>() {
            @Override
            public void onSuccess(DataResult<Purchase> responseInfo) {
                try {
                    if (responseInfo != null){
                        // Success again needs code 0 and non-null data; any other response body
                        // becomes a failure carrying the server code.
                        if(responseInfo.getCode() == 0 && responseInfo.getData() != null){
                            callBack.onSuccess(responseInfo.getData());
                            return;
                        }
                        callBack.onFailure( new ErrorMsg(""+responseInfo.getCode(), responseInfo.getMessage()));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respondBean) {
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure( new ErrorMsg("-1",ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }



}
