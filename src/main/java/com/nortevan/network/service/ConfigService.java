/*
 * Retrofit declarations for configuration: a POST carrying game key and mode that returns a JSON
 * object, and a bodiless GET of update-check parameters.
 */
package com.nortevan.network.service;

import com.nortevan.network.bean.Resp;
import com.nortevan.network.request.GoatConfigBody;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ConfigService extends RetrofitService {
    @POST("/api/v1/game2")
    Call<Resp<JsonObject>> config(@Body GoatConfigBody body);

    /**
     * 检查更新参数
     */
    @GET("/api/v1/updateApp")
    Call<Resp<JsonObject>> updateApp();
}
