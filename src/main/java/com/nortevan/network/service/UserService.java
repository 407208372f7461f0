/*
 * Retrofit declarations for account operations: phone, one-key phone, WeChat and account-password
 * binding, real-name authentication, role upload, password change, user info and SMS sending. All
 * four binding calls post to the same path and differ only in body type, so the body's content is
 * what tells them apart. Calls that change the account return an updated GoatUser, while the
 * others return an empty Resp.
 */
package com.nortevan.network.service;

import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.bean.None;
import com.nortevan.network.bean.Resp;
import com.nortevan.network.request.GoatAuthenticationsBody;
import com.nortevan.network.request.GoatBindAccountBody;
import com.nortevan.network.request.GoatBindPhoneBody;
import com.nortevan.network.request.GoatBindPhoneOneKeyBody;
import com.nortevan.network.request.GoatBindWechatBody;
import com.nortevan.network.request.GoatCnChangePasswordBody;
import com.nortevan.network.request.GoatGameRoleBody;
import com.nortevan.network.request.GoatSendSMSBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserService extends RetrofitService {
    String BINDING = "/api/v1/binding";
    String AUTHENTICATE = "/api/v1/authenticate";

    /**
     * Lists the two paths whose calls return a GoatUser; the role, password, user info and SMS
     * paths are written inline and are not included.
     */
    String[] URLS = new String[]{
            BINDING,
            AUTHENTICATE
    };

    /**
     * 绑定手机号
     */
    @POST(BINDING)
    Call<Resp<GoatUser>> bindPhone(@Body GoatBindPhoneBody body);

    /**
     * 一键绑定手机号
     */
    @POST(BINDING)
    Call<Resp<GoatUser>> bindPhoneOneKey(@Body GoatBindPhoneOneKeyBody body);

    /**
     * 绑定微信
     */
    @POST(BINDING)
    Call<Resp<GoatUser>> bindWechat(@Body GoatBindWechatBody body);

    /**
     * 绑定账号密码
     */
    @POST(BINDING)
    Call<Resp<GoatUser>> bindAccount(@Body GoatBindAccountBody body);

    /**
     * 上传游戏角色
     */
    @POST("/api/v1/userRole")
    Call<Resp<None>> gameRole(@Body GoatGameRoleBody body);

    /**
     * 实名认证
     */
    @POST(AUTHENTICATE)
    Call<Resp<GoatUser>> authentications(@Body GoatAuthenticationsBody body);

    @POST("/api/v1/cnChangePassword")
    Call<Resp<None>> cnChangePassword(@Body GoatCnChangePasswordBody body);

    /**
     * Posts with no body and returns GoatUserInfo, a different type from the GoatUser the binding
     * calls give back.
     */
    @POST("/api/v1/getUserInfo")
    Call<Resp<GoatUserInfo>> getUserInfo();

    @POST("/api/v1/sendSms")
    Call<Resp<None>> sendSms(@Body GoatSendSMSBody body);
}
