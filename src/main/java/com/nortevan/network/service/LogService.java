/*
 * Retrofit declaration posting log text and mode to /sdklog/v1, outside the /api prefix used by
 * the other services, expecting an empty Resp.
 */
package com.nortevan.network.service;

import com.nortevan.bean.None;
import com.nortevan.network.bean.Resp;
import com.nortevan.network.request.GoatCommonLogBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LogService extends RetrofitService {
    @POST("/sdklog/v1")
    Call<Resp<None>> commonLog(@Body GoatCommonLogBody body);
}
