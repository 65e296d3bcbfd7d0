/*
 * Wraps three signed GET endpoints under the module's host and turns each reply into a CallBack
 * result. Each method builds MyParams, calls NetworkUtils.GETSignature and converts the DataResult
 * the same way. Success needs a non-null result with code 0 and non-null data; otherwise the
 * server code and message are passed on. Exceptions while handling a reply become code "-1" with
 * the data error text, and transport failures become "-1" with the parse or network text.
 */
package com.synero.module.phonenumbermaster.http;

import com.google.gson.JsonSyntaxException;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.library.base.MyParams;
import com.synero.module.phonenumbermaster.constant.PHHonstConstant;
import com.synero.module.phonenumbermaster.model.XSNumberMainModel;
import com.synero.module.phonenumbermaster.model.XSNumberSearchCateModel;

import java.util.List;

/**
 * api
 */
public class HttpService {
    /**
     * Read once from PHHonstConstant when this class loads; paths are appended with no separator,
     * so any slash before "api" must come from the host value.
     */
    private static final String BASE_URL= PHHonstConstant.PhoneNumber_Host;
    private static final String GET_MAIN_LIST =BASE_URL+"api/v4/haomas/category";//获取一级分类列表
    private static final String GET_DETAIL_LIST =BASE_URL+"api/v4/haomas";//获取号码列表
    private static final String SEARACH =BASE_URL+"api/v4/haomas/search";//搜索列表

    /**
     * 获取一级分类列表
     */
    public static void getMainList(String TAG, final CallBack<List<XSNumberMainModel>> callBack){
        MyParams params=new MyParams();
        // One request asks for up to 400 categories; no page parameter is sent.
        params.put("per_page","400");
        NetworkUtils.GETSignature(TAG,GET_MAIN_LIST,params,new PalauCallback<DataResult<MetaData<XSNumberMainModel>>>() {

            @Override
            public void onSuccess(DataResult<MetaData<XSNumberMainModel>> result) {
                try {
                    if(null!=result&&0==result.getCode()&&null!=result.getData()) {
                        // Only the item list is passed on; the paging metadata is dropped.
                        callBack.onSuccess(result.getData().getItems());
                    }
                    else{
                        // A null result throws here on getCode(), and the catch below reports it
                        // as the data error; an exception thrown inside callBack.onSuccess is
                        // caught the same way, so onFailure then runs after onSuccess has begun.
                        callBack.onFailure(new ErrorMsg(result.getCode()+"", result.getMessage()));
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }


            @Override
            public void onFailure(RespondBean respond) {
                // A JSON syntax exception means the body arrived but could not be parsed; any
                // other cause is reported as a network error.
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }

            }


        });

    }

    /**
     * 获取号码详情列表
     */
    public static void getDetailList(String TAG,String cate_id,String page, final CallBack<MetaData<XSNumberMainModel>> callBack){
        MyParams params=new MyParams();
        params.put("cate_id",cate_id);
        params.put("page",page);
        NetworkUtils.GETSignature(TAG,GET_DETAIL_LIST,params,new PalauCallback<DataResult<MetaData<XSNumberMainModel>>>() {
            @Override
            public void onSuccess(DataResult<MetaData<XSNumberMainModel>> result) {
                try {
                    if(null!=result&&0==result.getCode()&&null!=result.getData()) {
                        // The whole MetaData is returned, so callers keep the paging fields
                        // alongside the items.
                        callBack.onSuccess(result.getData());
                    }
                    else{
                        callBack.onFailure(new ErrorMsg(result.getCode()+"", result.getMessage()));
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }


        });


    }

    /**
     * 搜索
     */
    public static void getSearchList(String TAG,String txt,String page, final CallBack<XSNumberSearchCateModel> callBack){
        MyParams params=new MyParams();
        // The keyword is sent untrimmed, as passed in; the search screen passes the edit box text
        // and a page number as a string.
        params.put("keywords",txt);
        params.put("page",page);
        NetworkUtils.GETSignature(TAG,SEARACH,params,new PalauCallback<DataResult<XSNumberSearchCateModel>>() {
            @Override
            public void onSuccess(DataResult<XSNumberSearchCateModel> result) {
                try {
                    if(null!=result&&0==result.getCode()&&null!=result.getData()) {
                        // The reply model carries category rows, number items and the _meta paging
                        // block that the search screen reads.
                        callBack.onSuccess(result.getData());
                    }
                    else{
                        callBack.onFailure(new ErrorMsg(result.getCode()+"", result.getMessage()));
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean respond) {

                // Same split as the other endpoints: parse failures and network failures both use
                // code "-1" but different texts.
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }


        });

    }

}
