/*
 * Lazily created singleton around the WeChat OpenSDK IWXAPI. init reads the app id from manifest
 * meta-data. Only when the id is set does it create and register the API, plus a receiver that
 * re-registers on WeChat's refresh broadcast. While api is null, login shows a toast and returns,
 * while pay and onDestroy do nothing. login stores the callback that WXEntryActivity reads later,
 * then sends an auth request.
 */
package com.nortevan.sdk.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.nortevan.base.utils.MetaData;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxApi {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static WxApi INSTANCE;
    public IWXAPI api;
    private WxLoginSuccessCallback wxLoginSuccessCallback;

    private WxApi() {}

    public static WxApi getInstance() {
        if (INSTANCE == null) {
            synchronized (WxApi.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WxApi();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * MetaData设置: <br/>
     * "WX_APP_ID" 微信APPID
     */
    public void init(Context context) {
        MetaData metaData = MetaData.getInstance(context);
        String appId = metaData.getValue(MetaData.MetaDataKey.WX_APP_ID);
        if (TextUtils.isEmpty(appId)) {
            Log.i("WxApi", "WX_APP_ID未设置，如不需要微信登录模块，请忽略");
        } else {
            //初始化微信注册
            this.api = WXAPIFactory.createWXAPI(context, appId, true);
            this.api.registerApp(appId);

            // The receiver is registered on the given context, so onDestroy has to be called with
            // the same context to unregister it.
            context.registerReceiver(broadcastReceiver,
                    new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        }
    }

    /**
     * 接收微信刷新广播，重新注册APP_ID
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 将该app注册到微信
            if (api != null) {
                // The app id is read again from meta-data here rather than kept in a field.
                api.registerApp(MetaData.getInstance(context).getValue(MetaData.MetaDataKey.WX_APP_ID));
            }
        }
    };

    public void login(@NonNull Context context, WxLoginSuccessCallback successCallback) {
        if (api == null) {
            Toast.makeText(context, "微信appid不能为空", Toast.LENGTH_LONG).show();
            return;
        }


        // The callback is stored before the install check, so it replaces any earlier one even
        // when no request is sent.
        this.wxLoginSuccessCallback = successCallback;
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "未检测到微信客户端，请安装后重试", Toast.LENGTH_LONG).show();
        } else {
            SendAuth.Req req = new SendAuth.Req();
            // The package name is sent as the OAuth state value, which the SDK returns with the
            // reply.
            req.scope = "snsapi_userinfo";
            req.state = context.getPackageName();
            api.sendReq(req);
        }
    }

    public void pay(JsonObject jsonObject) {
        if (api != null) {
            PayReq request = new PayReq();
            // All seven keys must be present. Gson's get returns null for a missing key, and the
            // getAsString call then throws NullPointerException.
            request.appId = jsonObject.get("appid").getAsString();
            request.partnerId = jsonObject.get("partnerid").getAsString();
            request.prepayId = jsonObject.get("prepayid").getAsString();
            request.nonceStr = jsonObject.get("noncestr").getAsString();
            request.timeStamp = jsonObject.get("timestamp").getAsString();
            request.packageValue = jsonObject.get("package").getAsString();
            request.sign = jsonObject.get("sign").getAsString();
            api.sendReq(request);
        }
    }

    public void onDestroy(Context context) {
        // The receiver is unregistered only when init created api, which is exactly when it
        // registered the receiver.
        if (broadcastReceiver != null && api != null) {
            context.unregisterReceiver(broadcastReceiver);
        }
    }


    public WxLoginSuccessCallback getWxLoginSuccessCallback() {
        return wxLoginSuccessCallback;
    }

    /**
     * 微信登录结果回调
     */
    public interface WxLoginSuccessCallback {
        void authCode(String authCode);

        void failure(int errCode);
    }
}
