package com.symetor.companybank.base;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.Headers;

/**
 * 建设银行的接口
 *
 */

public interface CCBApi extends IBaseService {

    /**
     * 获取地址
     */
    @Headers({"Domain-Name:CCB","access_token:access_token"})
    @GET("trade")
    Observable<DataResult<HashMap>> getTrade();

}
