package com.synero.module.mainapp.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ListData;
import com.synero.module.mainapp.bean.SxwBillBean;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/*
 * 账单接口
 */
public interface BillApi extends IBaseService {

    /**
     * 订单（账单）列表. Same path as HttpPersonalService's order list on the Api host. The empty
     * access_token in the path makes ParamsInterceptor put the user's token there.
     *
     * @param page       页数
     * @param per_page   每页条数
     * @param pay_status 支付状态（3 支付成功）
     */
    @Headers("Domain-Name: Api")
    @GET("v4/pay/order/getorderlist?access_token=")
    Observable<DataResult<ListData<SxwBillBean>>> getorderlist(@Query("page") int page,
                                                               @Query("per_page") int per_page,
                                                               @Query("pay_status") int pay_status);
}
