/*
 * Wraps the one-key phone-number login SDK behind a lazily created singleton. enable reports
 * whether SHANYAN_APP_ID is set in the app metadata. initSDK starts the SDK with that id and, on
 * status 1022, starts a number prefetch through getPhoneInfo. openLoginAuth first installs the
 * dialog theme from ConfigUtils.getEConfig, then opens the authorization page. A successful tap on
 * the login button yields a token, which goes to the server either as a third-party login or as a
 * phone binding, and the server's answer is passed on to the caller's LoginCallback.
 */
package com.nortevan.sdk.lib.shanyan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.sdk.lib.shanyan.callback.LoginCallback;
import com.nortevan.sdk.lib.shanyan.callback.ShanYanCallback;
import com.nortevan.sdk.lib.shanyan.utils.ConfigUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShanYanSDKApi {

    /**
     * Log tag shared by every log line in this class.
     */
    private static final String TAG = "lib-shanyan";
    /**
     * Sent as the login type to GoatHttpApi.thirdLogin in the non-binding path.
     */
    private static final String type = "phone";

    /**
     * Both the init status and the prefetch status are compared against this code. In
     * getPhoneInfo, any other code counts as failure.
     */
    private static final int CODE_STATE_SUCCESS_NORMAL = 1022;//闪验表示获取号码成功
    /**
     * Used for two different listeners: the open-page status and the one-key login status. A code
     * other than 1000 is treated as not successful in both.
     */
    private static final int CODE_STATE_SUCCESS_OPEN_LOGIN_AUTH = 1000;//授权页面拉去成功

    /**
     * Created on first use by getInstance and then reused for the life of the process.
     */
    private static ShanYanSDKApi INSTANCE;

    /**
     * Double-checked creation: the second null test inside the lock stops two threads that both
     * saw null from each building an instance.
     */
    public static ShanYanSDKApi getInstance() {
        if(INSTANCE == null){
            synchronized(ShanYanSDKApi.class){
                if(INSTANCE == null){
                    INSTANCE = new ShanYanSDKApi();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 是否使用
     * @param context
     * @return
     */
    public boolean enable(Context context) {
        // TextUtils.isEmpty treats a missing (null) and an empty value alike, so either one
        // disables the module.
        if(TextUtils.isEmpty(MetaData.getInstance(context).getValue(MetaData.MetaDataKey.SHANYAN_APP_ID))){
            Log.d(TAG,"SHANYAN_APP_ID未设置，不整合一键登录模块");
            return false;
        }
        return true;
    }

    /**
     * 初始化闪验sdk
     * @param context
     */
    public void initSDK(Context context, boolean isDebugMode) {

        // The debug flag is set before init so that it already applies to the init call.
        OneKeyLoginManager.getInstance().setDebug(isDebugMode);
        // initSDK does not consult enable itself and reads the same metadata key again.
        OneKeyLoginManager.getInstance().init(context,  MetaData.getInstance(context).getValue(MetaData.MetaDataKey.SHANYAN_APP_ID), new InitListener() {

            @Override
            public void getInitStatus(int code, String result) {
                Log.d(TAG,"闪验SDK初始化： code==" + code + "   result==" + result);

                // A prefetch starts only on 1022. Its outcome is ignored, because all three
                // callback methods below are empty.
                if(code==CODE_STATE_SUCCESS_NORMAL){//可以预取号
                    getPhoneInfo(new ShanYanCallback() {
                        @Override
                        public void onSuccess(String result) {

                        }

                        @Override
                        public void onFailure(int code, String result) {

                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                }

            }
        });
    }

    /**
     * 预先获取本机号码信息
     * @param callback
     */
    public void getPhoneInfo(final ShanYanCallback callback){

        // Only onSuccess and onFailure are ever called from here, never onError. The raw SDK
        // result string is passed through unparsed.
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                Log.d(TAG,"预取号： code==" + code + "   result==" + result);

                // For example, code 1022 goes to onSuccess(result). Any other code, including
                // 1000, goes to onFailure(code, result).
                if(code ==CODE_STATE_SUCCESS_NORMAL){
                    callback.onSuccess(result);
                }else {
                    callback.onFailure(code,result);
                }

            }
        });
    }

    /**
     * 用户点击登录后一键登录验证本机号码,弹出授权页面
     * @param loginCallback
     */
    public void openLoginAuth(final Activity activity, final boolean isBindPhone, final LoginCallback loginCallback) {

        // The theme has to be installed before openLoginAuth so that the page uses it. getEConfig
        // also replaces ConfigUtils.apiSuccessCallback with one bound to this activity.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getEConfig(activity,isBindPhone),null);

        // The first listener reports whether the page opened. The second reports the result of the
        // user's tap on the login button.
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // The failure text is the innerDesc field of the result JSON, and optString yields
                // "" when that field is absent. If result is not JSON, the exception is caught and
                // loginCallback is not notified.
                if(code!=CODE_STATE_SUCCESS_OPEN_LOGIN_AUTH){
                    try {
                        Log.d(TAG,new JSONObject(result).optString("innerDesc"));
                        loginCallback.onLoginFailure(code,new JSONObject(result).optString("innerDesc"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                try {
                    if(code==CODE_STATE_SUCCESS_OPEN_LOGIN_AUTH){
                        if(!isBindPhone){
                            // The token is wrapped as {"token":...}. If result cannot be parsed,
                            // the inner catch leaves the object empty and "{}" is sent.
                            JSONObject openUserInfo = new JSONObject();
                            try {
                                openUserInfo.put("token",new JSONObject(result).optString("token"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // On success the result is only forwarded. On failure or error, the
                            // authorization page is also closed.
                            GoatHttpApi.thirdLogin(activity, type, openUserInfo.toString(), new GoatIDispatcherWithLoading<GoatUser>(activity, new GoatIDispatcherCallback<GoatUser>() {
                                @Override
                                public void onSuccess(String message, GoatUser data) {
                                    loginCallback.onLoginSuccess(message,data);
                                }

                                @Override
                                public void onFailure(int errCode, String message) {
                                    loginCallback.onLoginFailure(errCode,message);
                                    OneKeyLoginManager.getInstance().finishAuthActivity();
                                }

                                @Override
                                public void onError(Exception e) {
                                    loginCallback.onLoginError(e);
                                    OneKeyLoginManager.getInstance().finishAuthActivity();
                                }
                            }));

                        }else {

                            // Here the token string itself is sent. A parse failure jumps to the
                            // outer catch, and no callback fires.
                            GoatHttpApi.bindPhoneOneKey(activity, new JSONObject(result).optString("token"), new GoatIDispatcherWithLoading<GoatUser>(activity, new GoatIDispatcherCallback<GoatUser>() {
                                @Override
                                public void onSuccess(String message, GoatUser data) {
                                    loginCallback.onLoginSuccess(message,data);
                                }

                                @Override
                                public void onFailure(int errCode, String message) {
                                    loginCallback.onLoginFailure(errCode,message);
                                    OneKeyLoginManager.getInstance().finishAuthActivity();
                                }

                                @Override
                                public void onError(Exception e) {
                                    loginCallback.onLoginError(e);
                                    OneKeyLoginManager.getInstance().finishAuthActivity();
                                }
                            }));
                        }



                    }else {
                        // Codes other than 1000 are only logged. loginCallback is not told.
                        Log.d(TAG,new JSONObject(result).optString("innerDesc"));
                    }
                } catch (Exception e) {
                    // Any exception in this listener, JSON parsing included, is printed and
                    // swallowed.
                    e.printStackTrace();
                }
            }
        });
    }

}
