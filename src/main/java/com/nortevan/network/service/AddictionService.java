/*
 * Retrofit declarations for two endpoints: a GET asking whether login is currently allowed and a
 * POST sending a report, each answering with a raw JSON object.
 */
package com.nortevan.network.service;

import com.nortevan.network.bean.Resp;
import com.nortevan.network.request.GoatAddictionReportBody;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface AddictionService extends RetrofitService {
    @GET("/api/v1/canLogin")
    Call<Resp<JsonObject>> addictionIsCanLogin();

    @POST("/api/v1/report")
    Call<Resp<JsonObject>> addictionReport(@Body GoatAddictionReportBody body);
}
