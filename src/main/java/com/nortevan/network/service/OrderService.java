/*
 * Retrofit declarations for orders: creating one, a fixed-order variant, verification and
 * querying, all POSTs returning an untyped JSON object inside Resp.
 */
package com.nortevan.network.service;

import com.nortevan.network.bean.Resp;
import com.nortevan.network.request.GoatCreateBody;
import com.nortevan.network.request.GoatOrderFixedBody;
import com.nortevan.network.request.GoatQueryBody;
import com.nortevan.network.request.GoatVerifyBody;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OrderService extends RetrofitService {
    /**
     * 下单
     */
    @POST("/api/v1/order")
    Call<Resp<JsonObject>> create(@Body GoatCreateBody body);

    /**
     * Has its own path and body type, separate from create, but callers get back the same untyped
     * JSON object.
     */
    @POST("/api/v1/order/fixed")
    Call<Resp<JsonObject>> orderFixed(@Body GoatOrderFixedBody body);


    /**
     * 订单验证
     */
    @POST("/api/v1/verify")
    Call<Resp<JsonObject>> verify(@Body GoatVerifyBody body);

    /**
     * 订单查询
     */
    @POST("/api/v1/order/query")
    Call<Resp<JsonObject>> query(@Body GoatQueryBody body);
}
