/*
 * Static entry point that turns each SDK operation into one asynchronous HTTP call: login and
 * binding, orders, logs, anti-addiction checks, push registration and ads. Each method builds a
 * request body from its arguments and fetches the matching service interface from RetrofitApi. It
 * then enqueues the call, wrapping the caller's dispatcher and context in a ResponseCallback. init
 * has to run first, because getService only returns services that RetrofitApi.init registered.
 * Most bodies also carry the shared mode string from getMode. That string defaults to user, and
 * only setTargetUnion changes it, to union.
 */
package com.nortevan.network;

import android.content.Context;
import android.text.TextUtils;

import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.network.callback.ResponseCallback;
import com.nortevan.network.request.GoatAuthenticationsBody;
import com.nortevan.network.request.GoatBindAccountBody;
import com.nortevan.network.request.GoatBindPhoneBody;
import com.nortevan.network.request.GoatBindPhoneOneKeyBody;
import com.nortevan.network.request.GoatBindWechatBody;
import com.nortevan.network.request.GoatCnChangePasswordBody;
import com.nortevan.network.request.GoatCommonLogBody;
import com.nortevan.network.request.GoatConfigBody;
import com.nortevan.network.request.GoatCreateBody;
import com.nortevan.network.request.GoatGameRoleBody;
import com.nortevan.network.request.GoatLoginBody;
import com.nortevan.network.request.GoatModeBody;
import com.nortevan.network.request.GoatOrderFixedBody;
import com.nortevan.network.request.GoatPartnerBody;
import com.nortevan.network.request.GoatQueryBody;
import com.nortevan.network.request.GoatReportAdBehaviourBody;
import com.nortevan.network.request.GoatReportRegistrationIDBody;
import com.nortevan.network.request.GoatSMSBody;
import com.nortevan.network.request.GoatSendSMSBody;
import com.nortevan.network.request.GoatThirdLoginBody;
import com.nortevan.network.request.GoatVerifyBody;
import com.nortevan.network.request.GoatAddictionReportBody;
import com.nortevan.network.service.ADService;
import com.nortevan.network.service.AddictionService;
import com.nortevan.network.service.AuthService;
import com.nortevan.network.service.ConfigService;
import com.nortevan.network.service.LogService;
import com.nortevan.network.service.MsgService;
import com.nortevan.network.service.OrderService;
import com.nortevan.network.service.UserService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

@SuppressWarnings("unused")
public class GoatHttpApi {

    /**
     * Shared by every request body that carries a mode; it stays null until getMode or
     * setTargetUnion first writes it.
     */
    private static String mode;

    /**
     * Lazily stores user when mode is empty, so callers never get an empty value; for example,
     * before any setTargetUnion call, the first getMode stores and returns user.
     */
    public static String getMode() {
        if (TextUtils.isEmpty(mode)) {
            mode = Mode.USER;
        }
        return mode;
    }

    /**
     * Affects only requests built after this call, because each request method reads getMode at
     * the moment it constructs its body.
     */
    public static void setTargetUnion() {
        mode = Mode.UNION;
    }

    /**
     * Call this before any request method: it creates the per-domain services that getService
     * hands out, and it also sets the websocket base URL through GoatWsApi.init.
     */
    public static void init(Context context, String env) {
        RetrofitApi.init(context, env);
    }

    /**
     * Sends the game key together with the current mode; the configuration comes back as a raw
     * JsonObject instead of a typed bean.
     */
    public static void config(Context context, String gameKey, GoatIDispatcher<JsonObject> callback) {
        RetrofitApi.getService(ConfigService.class).config(new GoatConfigBody(gameKey, getMode())).enqueue(new ResponseCallback<>(context, callback));
    }

    public static void updateApp(Context context, GoatIDispatcher<JsonObject> callback) {
        RetrofitApi.getService(ConfigService.class).updateApp().enqueue(new ResponseCallback<>(context, callback));
    }

    /**
     * Sends no request body and no mode; any identifying data comes only from the headers that
     * RetrofitApi's interceptor adds to every call.
     */
    public static void accessToken(Context context, GoatIDispatcher<GoatUser> callback) {
        RetrofitApi.getService(AuthService.class).accessToken().enqueue(new ResponseCallback<>(context, callback));
    }

    public static void login(Context context, String username, String password, GoatIDispatcher<GoatUser> callback) {
        RetrofitApi.getService(AuthService.class).login(new GoatLoginBody(username, password, getMode())).enqueue(new ResponseCallback<>(context, callback));
    }

    public static void partner(Context context, String partnerPlatform, String parameters, GoatIDispatcher<GoatUser> callback) {
        RetrofitApi.getService(AuthService.class).partner(new GoatPartnerBody(partnerPlatform, parameters, getMode())).enqueue(new ResponseCallback<>(context, callback));
    }

    /**
     * Unlike login and partner, this body carries only the login type and the serialized open-user
     * info, with no mode.
     */
    public static void thirdLogin(Context context, String type, String openUserInfo, GoatIDispatcher<GoatUser> callback) {
        RetrofitApi.getService(AuthService.class).thirdLogin(new GoatThirdLoginBody(type, openUserInfo)).enqueue(new ResponseCallback<>(context, callback));
    }

    /**
     * Visitor login sends nothing but the mode and still yields a full GoatUser on success.
     */
    public static void visitor(Context context, GoatIDispatcher<GoatUser> callback) {
        RetrofitApi.getService(AuthService.class).visitor(new GoatModeBody(getMode())).enqueue(new ResponseCallback<>(context, callback));
    }

    public static void logout(Context context, GoatIDispatcher<None> callback) {
        RetrofitApi.getService(AuthService.class).logout(new GoatModeBody(getMode())).enqueue(new ResponseCallback<>(context, callback));
    }

    /**
     * Returns a GoatUser, so it completes a phone-and-captcha login through AuthService, while
     * sendSms below goes through UserService.
     */
    public static void sms(Context context, String region, String phone, String captcha, GoatIDispatcher<GoatUser> callback) {
        RetrofitApi.getService(AuthService.class)
                .sms(new GoatSMSBody(region, phone, captcha, getMode()))
                .enqueue(new ResponseCallback<>(context, callback));
    }

    /**
     * The body takes mode before type, which differs from the argument order of this method, so
     * both strings must stay in that position.
     */
    public static void sendSms(Context context, String region, String phone, String type, GoatIDispatcher<None> callback) {
        RetrofitApi.getService(UserService.class)
                .sendSms(new GoatSendSMSBody(region, phone, getMode(), type))
                .enqueue(new ResponseCallback<>(context, callback));
    }

    /**
     * Packs the name and ID number into one JSON object string, whose key order follows the
     * HashMap, and sends it as a single field with the verification type idCard.
     */
    public static void realName(Context context, String name, String idCard, GoatIDispatcher<GoatUser> callback) {
        HashMap<String, String> map = new HashMap<>(2);
        map.put("realName", name);
        map.put("idCard", idCard);
        String authenticationData = new Gson().toJson(map);
        RetrofitApi.getService(UserService.class)
                .authentications(new GoatAuthenticationsBody(authenticationData, "idCard", getMode()))
                .enqueue(new ResponseCallback<>(context, callback));
    }

    /**
     * Pairs the credentials with the fixed binding kind account and UserType.COMMON.
     */
    public static void bindAccount(Context context, String username, String password, GoatIDispatcher<GoatUser> callback) {
        RetrofitApi.getService(UserService.class)
                .bindAccount(new GoatBindAccountBody(username, password, "account", UserType.COMMON, getMode()))
                .enqueue(new ResponseCallback<>(context, callback));
    }

    /**
     * The captcha is expected to come from an earlier sendSms call for the same region and phone;
     * the bind is tagged UserType.PHONE.
     */
    public static void bindPhone(Context context, String region, String phone, String captcha, GoatIDispatcher<GoatUser> callback) {
        RetrofitApi.getService(UserService.class)
                .bindPhone(new GoatBindPhoneBody(region, phone, captcha, UserType.PHONE, getMode()))
                .enqueue(new ResponseCallback<>(context, callback));
    }

    /**
     * The code argument is passed through unchanged together with UserType.WECHAT and the mode.
     */
    public static void bindWechat(Context context, String code, GoatIDispatcher<GoatUser> callback) {
        RetrofitApi.getService(UserService.class)
                .bindWechat(new GoatBindWechatBody(code, UserType.WECHAT, getMode()))
                .enqueue(new ResponseCallback<>(context, callback));
    }

    /**
     * Binds with a one-key token instead of a phone number and captcha, and, unlike bindPhone, the
     * body sends no mode.
     */
    public static void bindPhoneOneKey(Context context, String token, GoatIDispatcher<GoatUser> callback) {
        RetrofitApi.getService(UserService.class)
                .bindPhoneOneKey(new GoatBindPhoneOneKeyBody(token, UserType.PHONE))
                .enqueue(new ResponseCallback<>(context, callback));
    }

    /**
     * Reports the player's current server and role; the dispatcher receives None, so only success
     * or failure matters.
     */
    public static void gameRole(Context context, String serverId, String serverName, String roleId, String roleName, GoatIDispatcher<None> callback) {
        RetrofitApi.getService(UserService.class)
                .gameRole(new GoatGameRoleBody(serverId, serverName, roleId, roleName, getMode()))
                .enqueue(new ResponseCallback<>(context, callback));
    }

    /**
     * Sends no body, so the user is identified only through the headers the interceptor adds.
     */
    public static void getUserInfo(Context context, GoatIDispatcher<GoatUserInfo> callback) {
        RetrofitApi.getService(UserService.class)
                .getUserInfo()
                .enqueue(new ResponseCallback<>(context, callback));
    }

    /**
     * Resets the password with a phone number and captcha; this body carries no mode.
     */
    public static void cnChangePassword(Context context, String phone, String password, String captcha, GoatIDispatcher<None> callback) {
        RetrofitApi.getService(UserService.class)
                .cnChangePassword(new GoatCnChangePasswordBody(phone, password, captcha))
                .enqueue(new ResponseCallback<>(context, callback));
    }

    public static void commonLog(Context context, String logs, GoatIDispatcher<None> callback) {
        RetrofitApi.getService(LogService.class)
                .commonLog(new GoatCommonLogBody(logs, getMode()))
                .enqueue(new ResponseCallback<>(context, callback));
    }

    /**
     * All eleven order fields are Strings and reach GoatCreateBody positionally, in the order of
     * this signature followed by the mode, so swapping two of them still compiles.
     */
    public static <T> void createOrder(Context context, String skuId, String amount, String currency, String serverId, String serverName, String roleId, String roleName, String cpOrderId, String ext, String payWay, String customData, GoatIDispatcher<JsonObject> callback) {
        RetrofitApi.getService(OrderService.class)
                .create(new GoatCreateBody(skuId, amount, currency, serverId, serverName, roleId, roleName, cpOrderId, ext, payWay, customData, getMode()))
                .enqueue(new ResponseCallback<>(context, callback));
    }

    /**
     * Overload for callers without custom data; it forwards an empty string as customData to the
     * full version.
     */
    public static <T> void createOrder(Context context, String skuId, String amount, String currency, String serverId, String serverName, String roleId, String roleName, String cpOrderId, String ext, String payWay, GoatIDispatcher<JsonObject> callback) {
        createOrder(context, skuId, amount, currency, serverId, serverName, roleId, roleName, cpOrderId, ext, payWay, "", callback);
    }

    /**
     * Submits the store signature and receipt for an order, plus the mode, and returns the
     * server's verdict as a JsonObject.
     */
    public static void verifyOrder(Context context, String orderId, String signature, String receiptData, GoatIDispatcher<JsonObject> callback) {
        RetrofitApi.getService(OrderService.class)
                .verify(new GoatVerifyBody(orderId, signature, receiptData, getMode()))
                .enqueue(new ResponseCallback<>(context, callback));
    }

    /**
     * Links a platform transaction id and pay way to an existing order; no mode is sent.
     */
    public static void orderFixed(Context context, String orderId, String transactionId, String payWay, GoatIDispatcher<JsonObject> callback) {
        RetrofitApi.getService(OrderService.class)
                .orderFixed(new GoatOrderFixedBody(orderId, transactionId, payWay))
                .enqueue(new ResponseCallback<>(context, callback));
    }

    /**
     * The fields string goes to the server unchanged with the order id; the body carries no mode.
     */
    public static <T> void queryOrder(Context context, String orderId, String fields, GoatIDispatcher<JsonObject> callback) {
        RetrofitApi.getService(OrderService.class)
                .query(new GoatQueryBody(orderId, fields))
                .enqueue(new ResponseCallback<>(context, callback));
    }

    /**
     * duration is passed to GoatAddictionReportBody unchanged; its unit is set by that body and the server.
     */
    public static <T> void addictionReport(Context context, int duration, GoatIDispatcher<JsonObject> callback) {
        RetrofitApi.getService(AddictionService.class)
                .addictionReport(new GoatAddictionReportBody(duration))
                .enqueue(new ResponseCallback<>(context, callback));
    }

    /**
     * Sends no body; whether login is allowed is read from the returned JsonObject by the caller.
     */
    public static <T> void addictionIsCanLogin(Context context, GoatIDispatcher<JsonObject> callback) {
        RetrofitApi.getService(AddictionService.class)
                .addictionIsCanLogin()
                .enqueue(new ResponseCallback<>(context, callback));
    }

    /**
     * Sent through MsgService with no mode; type is passed as an int next to the user and role
     * identifiers.
     */
    public static void reportRegistrationID(Context context, String userId, String identity, int type, String roleId, String serverId, GoatIDispatcher<None> callback) {
        RetrofitApi.getService(MsgService.class)
                .reportRegistrationID(new GoatReportRegistrationIDBody(userId, identity, type, roleId, serverId))
                .enqueue(new ResponseCallback<>(context, callback));
    }

    /**
     * The only method here whose dispatcher receives a JsonArray rather than a JsonObject or a
     * bean.
     */
    public static <T> void getAdPosition(Context context, GoatIDispatcher<JsonArray> callback) {
        RetrofitApi.getService(ADService.class)
                .getAdPosition()
                .enqueue(new ResponseCallback<>(context, callback));
    }

    /**
     * Ad and position ids and the role level travel as ints, and the other fields as Strings, in
     * the order given to GoatReportAdBehaviourBody.
     */
    public static <T> void reportAdBehaviour(Context context, int adPositionId, int adId, String type, String requestId, String serverId, String serverName, String roleId, String roleName, int roleLevel, String customData, GoatIDispatcher<JsonObject> callback) {
        RetrofitApi.getService(ADService.class)
                .reportAdBehaviour(new GoatReportAdBehaviourBody(adPositionId, adId, type, requestId, serverId, serverName, roleId, roleName, roleLevel, customData))
                .enqueue(new ResponseCallback<>(context, callback));
    }

    /**
     * String constants grouped in a source-retained annotation type, so they serve only as
     * compile-time constants and the annotation itself is absent at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface UserType {
        String PHONE = "phone";
        String COMMON = "common"; // 普通用户
        String WECHAT = "wechat";
    }

    /**
     * The two values that getMode can return; user is the default and union is set by
     * setTargetUnion.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface Mode {
        String USER = "user";
        String UNION = "union";
    }

}
