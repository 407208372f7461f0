/*
 * Retrofit declarations for token refresh, the login variants and logout. The paths are held in
 * constants so the annotations and the URLS array share one spelling.
 */
package com.nortevan.network.service;

import com.nortevan.bean.GoatUser;
import com.nortevan.bean.None;
import com.nortevan.network.bean.Resp;
import com.nortevan.network.request.GoatLoginBody;
import com.nortevan.network.request.GoatModeBody;
import com.nortevan.network.request.GoatPartnerBody;
import com.nortevan.network.request.GoatSMSBody;
import com.nortevan.network.request.GoatThirdLoginBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AuthService extends RetrofitService {
    String TOKEN_REFRESH = "/api/v1/tokenRefresh";
    String LOGIN = "/api/v1/login";
    String PARTNER_LOGIN = "/api/v1/partnerLogin";
    String VISITOR_LOGIN = "/api/v1/visitorLogin";
    String SMS_LOGIN = "/api/v1/smsLogin";
    String THIRD_LOGIN = "/api/v1/third/login";
    String LOGOUT = "/api/v1/logOut";

    /**
     * Collects the paths of every call here that returns a GoatUser; LOGOUT, which returns None,
     * is the only path left out.
     */
    String[] URLS = new String[]{
            TOKEN_REFRESH,
            LOGIN,
            PARTNER_LOGIN,
            VISITOR_LOGIN,
            SMS_LOGIN,
            THIRD_LOGIN
    };

    /**
     * Unlike the other calls here, this POST sends no body.
     */
    @POST(TOKEN_REFRESH)
    Call<Resp<GoatUser>> accessToken();

    @POST(LOGIN)
    Call<Resp<GoatUser>> login(@Body GoatLoginBody body);

    @POST(PARTNER_LOGIN)
    Call<Resp<GoatUser>> partner(@Body GoatPartnerBody body);

    @POST(VISITOR_LOGIN)
    Call<Resp<GoatUser>> visitor(@Body GoatModeBody body);

    @POST(SMS_LOGIN)
    Call<Resp<GoatUser>> sms(@Body GoatSMSBody body);

    @POST(THIRD_LOGIN)
    Call<Resp<GoatUser>> thirdLogin(@Body GoatThirdLoginBody body);

    @POST(LOGOUT)
    Call<Resp<None>> logout(@Body GoatModeBody body);
}
