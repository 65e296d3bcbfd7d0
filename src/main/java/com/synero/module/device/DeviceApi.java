package com.synero.module.device;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/*
 * 设备绑定接口
 */
public interface DeviceApi extends IBaseService {

    /**
     * Binds this device (device_id, added by ParamsInterceptor with the other common fields) and
     * its push channel to the user. The access_token field is filled by ParamsInterceptor when a
     * user is logged in and dropped otherwise. A null type is left out.
     */
    @Headers("Domain-Name: Api")
    @POST("v4/devices/bind")
    @FormUrlEncoded
    Observable<DataResult> bindDevice(@Field("channel_id") String channel_id,
                                      @Field("type") String type,
                                      @Field("access_token") String access_token);
}
