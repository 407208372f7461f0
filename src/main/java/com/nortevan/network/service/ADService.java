/*
 * Retrofit declarations for ad endpoints: a GET of ad positions returned as a raw JSON array, and
 * a POST reporting ad behaviour, both wrapped in Resp.
 */
package com.nortevan.network.service;

import com.nortevan.network.bean.Resp;
import com.nortevan.network.request.GoatReportAdBehaviourBody;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ADService extends RetrofitService {
    @GET("/api/v1/ad/positions")
    Call<Resp<JsonArray>> getAdPosition();

    @POST("/api/v1/ad/report")
    Call<Resp<JsonObject>> reportAdBehaviour(@Body GoatReportAdBehaviourBody body);
}
