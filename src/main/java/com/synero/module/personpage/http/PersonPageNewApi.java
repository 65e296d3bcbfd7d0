package com.synero.module.personpage.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.personpage.bean.UserData;
import com.synero.module.personpage.bean.UserStatus;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * User-centre requests on the Api host, the same paths HttpPersonalService signs. The
 * access_token query is filled by ParamsInterceptor with the logged-in user's token.
 */
public interface PersonPageNewApi extends IBaseService {

    @Headers("Domain-Name: Api")
    @GET("v4/users/profile")
    Observable<DataResult<UserData>> getUserInfo(@Query("access_token") String access_token);

    @Headers("Domain-Name: Api")
    @GET("v4/users/status")
    Observable<DataResult<UserStatus>> getUserStatus(@Query("access_token") String access_token);
}
