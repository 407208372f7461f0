/*
 * Connects the channel plugin protocol to the GoatSDK: it starts the SDK, signs the player in,
 * reports roles and payments, and turns SDK outcomes into result codes for ChannelSdkManager and
 * ChannelListenerContainer. initActivity must run before the other SDK calls, since it sets the
 * static activity that login, logout, account switching, role upload, exit and pay all use. A
 * successful login stores the user id, timestamp and sign in instance fields, which getLoginData
 * later packs into JSON. Logout, account change events and successful account switches all report
 * code 7 upward, and both exit paths finish the stored activity and end the process.
 */
package com.talvalio.dingdingmao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.nortevan.bean.GoatPay;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.open.GoatEnv;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.GoatSDK;
import com.google.gson.JsonObject;
import com.talvalio.sdk.callback.ExitListener;
import com.talvalio.sdk.callback.RealNameCallBack;
import com.talvalio.sdk.config.Configurationer;
import com.talvalio.sdk.manager.ChannelSdkManager;
import com.talvalio.sdk.plugin.PluginProtocol;
import com.talvalio.sdk.wrapper.ChannelListenerContainer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ProjectName: com.talvalio.dingdingmao
 * @ClassName: OppoSdkEnginePlugin
 * @Description: 主要完成SDK初始化，登录，登出，账号切换等
 */


public class OppoSdkEnginePlugin implements PluginProtocol {
    private static String TAG = OppoSdkEnginePlugin.class.getSimpleName();
    /**
     * Set by initActivity and static, so it is shared across instances; every later SDK call uses
     * it instead of the Context passed to that method, and it stays null until initActivity runs.
     */
    private static Activity sActivity = null;

    /**
     * These three fields are filled only by a successful login and read by getLoginData; they stay
     * null until then.
     */
    private String userId;
    private String timestamp;
    private String sign;
    // 上传参数变量
    private String gameRoleId;
    private String  gameRoleName;
    /**
     * This field and level are both read from the same "level" key; only level is parsed when the
     * role is built.
     */
    private String gameRoleGrade;
    private String roleServiceID;
    private String roleServiceName;
    private String level;


    /**
     * Starts the SDK with the host's Application, then reads the "appkey" channel value for
     * logging; a missing key makes toString throw a
     * NullPointerException, which the JSONException catch does not handle.
     */
    @Override
    public void initApplication(Context application) {
        // The application context is cast to Application, and the SDK starts in its release
        // environment.
        GoatSDK.getInstance().initApplication((Application) application.getApplicationContext(), GoatEnv.RELEASE);
        try {
            Object appKey = Configurationer.getChannelConf().getValue("appkey");

            Log.e("opposdk", "SDKinit" + appKey.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initActivity(Context activity) {
        // The Context is cast so the SDK receives an Activity; a Context that is not an Activity
        // throws ClassCastException here, before the SDK is touched.
        sActivity = (Activity)activity;
        //初始化sdk
        GoatSDK.getInstance().initActivity(sActivity, new GoatIDispatcherCallback<None>(){
            // Init outcomes are only logged; no result is passed to the channel managers.
            @Override
            public void onSuccess(String message, None none){
                Log.d("opposdk", "初始化成功"+message);
            }
            @Override
            public void onFailure(int code, String msg){
                Log.d("opposdk", "初始化onFailure"+msg);
            }
            @Override
            public void onError(Exception exception){
                Log.d("opposdk", "初始化onError");
            }
        });
        // 退出游戏、登出和切换账号回调。
        GoatSDK.getInstance().setGoatListener(new GoatListener() {
            // When the SDK signals exit, the stored activity is finished and the process then ends
            // with status 0, so no code after System.exit runs.
            public void exitGame(){
                sActivity.finish();
                System.exit(0);
            }
            public void logout(){
                ChannelListenerContainer.getInstance().onResult(7, "LOGOUT SUCCESS", null);

            }
            // An account change is reported with the same code 7 and message as a logout, so the
            // game handles both alike; the new user is not passed on.
            public void changeAccountEvent(GoatUser user){
                Log.d("changeAccountEvent", "changeAccountEvent");
                ChannelListenerContainer.getInstance().onResult(7, "LOGOUT SUCCESS", null);

            }
            public void loginEvent(GoatUser user){
            }
            public void updateUserInfo(GoatUser user){

            }
        });



    }

    @Override
    public void login(Context activity) {
        // A Handler built with no argument binds to the calling thread's Looper, so login must be
        // called on a thread that has one. The SDK login starts 2000 ms later and uses sActivity,
        // not the activity argument.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //登录
                GoatSDK.getInstance().quickLogin(sActivity, new GoatIDispatcherCallback<GoatUser>(){
                    @Override
                    public void onSuccess(String message, GoatUser user){
                        // The three values are stored before success (code 1) is reported, so they
                        // are already set when the report goes out.
                        userId = user.getUserId();
                        timestamp = user.getTimestamp();
                        sign = user.getSign();
                        ChannelSdkManager.getInstance().onChannelLogined(1, "login success", null);
                    }
                    @Override
                    public void onFailure(int code, String msg){
                        // Failure and error both report code 2 with the same message; the SDK's
                        // own code and text are not passed on.
                        ChannelSdkManager.getInstance().onChannelLogined(2, "login Failure", null);
                    }
                    @Override
                    public void onError(Exception exception){
                        ChannelSdkManager.getInstance().onChannelLogined(2, "login Failure", null);
                    }
                });

            }
        },2000);

    }

    @Override
    public void logout() {
        // Only a successful SDK logout reaches the listener container, as code 7.
        GoatSDK.getInstance().logout(sActivity, new GoatIDispatcherCallback<None>() {
            @Override
            public void onSuccess(String message, None none) {
                ChannelListenerContainer.getInstance().onResult(7, "LOGOUT SUCCESS", null);
            }

            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    @Override
    public void accountSwitch(Context activity) {
        // Uses the stored sActivity rather than the activity argument.
        GoatSDK.getInstance().showChangeAccount(sActivity, new GoatIDispatcherCallback<GoatUser>(){
            // 成功回调: reported upward as a logout (code 7), as changeAccountEvent does.
            @Override
            public void onSuccess(String message, GoatUser user){
                ChannelListenerContainer.getInstance().onResult(7, "LOGOUT SUCCESS", null);
            }
            @Override
            public void onFailure(int code, String msg){
            }
            @Override
            public void onError(Exception exception){
            }
        });
    }

    @Override
    public void uploadRole(Map roleInfo) {
        //在此方法中，直接接收映射数组对象roleInfo，通过字符串的方式获取其中的值。
        gameRoleId = roleInfo.get("role_id").toString();
        // Each key is read with Map.get and then toString. A missing role_id, role_name, level,
        // server_id, server_name or type key therefore throws NullPointerException out of this
        // method, and nothing is sent.
        gameRoleName = roleInfo.get("role_name").toString();
        gameRoleGrade = roleInfo.get("level").toString();
        roleServiceID= roleInfo.get("server_id").toString();
        roleServiceName= roleInfo.get("server_name").toString();
        String editroleType = roleInfo.get("type").toString();
        level = roleInfo.get("level").toString();
        Log.e("uploadRole", "gameRoleId" + gameRoleId);
        Log.e("uploadRole", "gameRoleName" + gameRoleName);
        Log.e("uploadRole", "gameRoleGrade" + gameRoleGrade);
        Log.e("uploadRole", "roleServiceID" + roleServiceID);
        Log.e("uploadRole", "roleServiceName" + roleServiceName);
        // Only the type values create, upgrade and start send a role; any other value leaves the
        // method after it has stored and logged the fields. The three branches build the same role
        // except for the enter type.
        if (editroleType.equals("create")) {
            GoatRole role = new GoatRole();
            role.setGoatServerId(roleServiceID);
            role.setGoatServerName(roleServiceName);
            role.setGoatRoleId(gameRoleId);
            role.setGoatRoleName(gameRoleName);
            // parseInt throws NumberFormatException if level is not a whole number such as "12",
            // which also stops the upload.
            role.setGoatRoleLevel(Integer.parseInt(level));
            role.setGoatBalance("0");
            role.setGoatVipLevel(1);
            role.setGoatPartyId("1");
            role.setGoatPartyName("无");
            role.setGoatGender(1);
            // Seconds since the epoch: a clock reading of 1234567 ms gives 1234 after integer
            // division.
            role.setGoatCreateTime(System.currentTimeMillis() / 1000);
             role.setGoatExt("自定义透传信息");
            //创建角色
            role.setGoatEnterType(10002);
            // With a null callback, the SDK's answer to the role report is not observed.
            GoatSDK.getInstance().gameRole(sActivity, role, null);
        }
        if (editroleType.equals("upgrade")) {
            GoatRole role = new GoatRole();
            role.setGoatServerId(roleServiceID);
            role.setGoatServerName(roleServiceName);
            role.setGoatRoleId(gameRoleId);
            role.setGoatRoleName(gameRoleName);
            role.setGoatRoleLevel(Integer.parseInt(level));
            role.setGoatBalance("0");
            role.setGoatVipLevel(1);
            role.setGoatPartyId("1");
            role.setGoatPartyName("无");
            role.setGoatGender(1);
            role.setGoatCreateTime(System.currentTimeMillis() / 1000);
            role.setGoatExt("自定义透传信息");
            //升级
            role.setGoatEnterType(10004);
            GoatSDK.getInstance().gameRole(sActivity, role, null);
        }
        if (editroleType.equals("start")) {
            GoatRole role = new GoatRole();
            role.setGoatServerId(roleServiceID);
            role.setGoatServerName(roleServiceName);
            role.setGoatRoleId(gameRoleId);
            role.setGoatRoleName(gameRoleName);
            role.setGoatRoleLevel(Integer.parseInt(level));
            role.setGoatBalance("0");
            role.setGoatVipLevel(1);
            role.setGoatPartyId("1");
            role.setGoatPartyName("无");
            role.setGoatGender(1);
            role.setGoatCreateTime(System.currentTimeMillis() / 1000);
            role.setGoatExt("自定义透传信息");
            //进入游戏
            role.setGoatEnterType(10003);
            GoatSDK.getInstance().gameRole(sActivity, role, null);
        }
    }

    @Override
    public void splashAction(Context activity) {

    }

    /**
     * exitListener is never invoked. The process ends only when the SDK reports success; on failure
     * or error the game keeps running.
     */
    @Override
    public void onExit(ExitListener exitListener) {
        GoatSDK.getInstance().exitGame(sActivity, new GoatIDispatcherCallback<None>() {
            @Override
            public void onSuccess(String message, None none) {
                sActivity.finish();
                System.exit(0);
            }

            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    @Override
    public void onDestory(Context application) {

    }

    @Override
    public void verifyRealName(RealNameCallBack realCallback) {

    }

    /**
     * The SDK's login state.
     */
    @Override
    public boolean isLogined() {
        // Reads a static flag in GoatApi, so the result follows the SDK's own state rather than
        // the userId field stored at login.
        return GoatApi.IS_LOGIN_STATE;
    }

    @Override
    public HashMap<String, Object> getLoginResult() {
        return null;
    }

    @Override
    public HashMap<String, Object> getLoginExt() {
        // 添加一个参数
        HashMap<String,Object>ext = new HashMap<String,Object>();
        // A new map is built on each call, so a caller can change it without affecting later
        // results; getPayExt below works the same way.
        ext.put("channel_sdk_version","1.0.0");
        return ext;
    }

    @Override
    public HashMap<String, Object> getPayExt() {
        // 添加一个参数
        HashMap<String,Object>ext = new HashMap<String,Object>();
        ext.put("channel_sdk_version","1.0.0");
        return ext;
    }

    @Override
    public JSONObject getLoginData() {
        org.json.JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            // JSONObject.put with a null value removes the key, so before a successful login the
            // result is an empty object rather than one holding nulls.
            jsonObj.put("user_id",userId);
            jsonObj.put("timestamp",timestamp);
            jsonObj.put("sign",sign);
            Log.e("opposdkmem_id","uid"+userId);
            Log.e("opposdktoken","timestamp:"+timestamp);
            // The sign is masked in the log; the log shows only whether it is null.
            Log.e("opposdksign","sign:"+(sign == null ? "null" : "***"));
            return jsonObj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void pay(JSONObject payInfo) throws JSONException {
        try {
            //解析传过来的参数，直接使用字符串对象获取
            String roleId = payInfo.get("role_id").toString();
            // JSONObject.get throws JSONException for any missing key, and the cast of order
            // throws ClassCastException if it is not a string. The catch at the end swallows both,
            // so in those cases no pay result is reported.
            String roleName = payInfo.get("role_name").toString();
            String serverId = payInfo.get("server_id").toString();
            String serverName = payInfo.get("server_name").toString();
            String skuId = payInfo.get("product_id").toString();
            String moneyAmount = payInfo.get("amount").toString();
            String extPayMsg = payInfo.get("extend").toString();
            String cpOrderId = (String) payInfo.get("order");

            //支付信息
            GoatPay pay = new GoatPay();
            //服务端配置的 商品id
            pay.setSkuId("capetown.mds.ltzh.gt.recharge");
            //商品价格
            pay.setAmount(moneyAmount);
            //货币
            pay.setCurrency("CNY");
            //服务器ID
            pay.setServerId(serverId);
            //服务器name
            pay.setServerName(serverName);
            //角色ID
            pay.setRoleId(roleId);
            //角色名
            pay.setRoleName(roleName);
            //cp订单id
            pay.setCpOrderId(cpOrderId);
            //透传信息
            pay.setExt(extPayMsg);

            // Success reports code 1, and failure and error report code 2, each through
            // onChannelPay with no details from the SDK.
            GoatSDK.getInstance().pay(sActivity, pay,  new GoatIDispatcherCallback<JsonObject>() {
                @Override
                public void onSuccess(String message,  JsonObject result) {
                    //成功回调
                    ChannelSdkManager.getInstance().onChannelPay(1, "PAY_SUCCESS", null);

                }

                @Override
                public void onFailure(int code, String msg) {
                    ChannelSdkManager.getInstance().onChannelPay(2, "PAY_FAILED", null);
                }

                @Override
                public void onError(Exception e) {
                    ChannelSdkManager.getInstance().onChannelPay(2, "PAY_FAILED", null);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public JSONObject getPayData() {
        return null;
    }

    @Override
    public HashMap<String, Object> geyPayResult() {
        return null;
    }
}
