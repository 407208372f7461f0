/*
 * Retrofit declaration reporting a registration ID to the user identity endpoint, the only v2 path
 * among these services, expecting an empty Resp.
 */
package com.nortevan.network.service;

import com.nortevan.bean.None;
import com.nortevan.network.bean.Resp;
import com.nortevan.network.request.GoatReportRegistrationIDBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MsgService extends RetrofitService {
    @POST("/api/v2/userIdentity")
    Call<Resp<None>> reportRegistrationID(@Body GoatReportRegistrationIDBody body);
}
