/*
 * Wraps the ipaynow payment plugin in a lazily created singleton. init must run before pay or
 * onDestroy, because both use the plugin reference that only init assigns. pay registers a result
 * receiver and then starts the payment. The receiver sorts the plugin's respCode into one of the
 * three IPayNowCallBack methods, logs the status text and shows it in a toast for outcomes other
 * than "00" and "02".
 */
package com.nortevan.sdk.ipaynow;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

/**
 * The type Goat i pay now.
 */
public class GoatIPayNow {

    private static final String TAG = "sdk-ipaynow";

    /**
     * The M ipaynowplugin.
     */
    public IpaynowPlugin mIpaynowplugin;
    private volatile static GoatIPayNow INSTANCE = null;

    private GoatIPayNow() {
    }

    /**
     * 获得Goat的实例
     *
     * @return the instance
     */
    public static GoatIPayNow getInstance() {
        // Double-checked locking: the volatile field lets other threads see a fully built
        // instance, and the inner check stops two threads that both passed the outer check from
        // creating two objects.
        if (INSTANCE == null) {
            synchronized (GoatIPayNow.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GoatIPayNow();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 初始化
     *
     * @param context 上下文context
     */
    public void init(Context context) {
        // Keeps the plugin returned by init; until this runs mIpaynowplugin is null.
        mIpaynowplugin = IpaynowPlugin.getInstance().init(context);
        mIpaynowplugin.unCkeckEnvironment();
    }

    /**
     * 发起支付
     *
     * @param context          上下文
     * @param requestMessage 请求数据
     * @param iPayNowCallBack the i pay now call back
     */
    public void pay(Context context, String requestMessage, IPayNowCallBack iPayNowCallBack) {
        // The receiver is attached on the same call chain that starts pay(requestMessage), so this
        // request's outcome reaches this iPayNowCallBack.
        mIpaynowplugin.setCallResultReceiver(new ReceivePayResult() {
            @Override
            public void onIpaynowTransResult(ResponseParams response) {

                String respCode = response.respCode;
                String errorCode = response.errorCode;
                String errorMsg = response.respMsg;

                StringBuilder temp = new StringBuilder();

                // "00" calls onSuccess; "02", "01" and "03" call onFailure with the raw code; any
                // other code calls onError. For example, respCode "01", errorCode "E1" and respMsg
                // "M" give the message "交易状态:失败", a newline, then "错误码:E1原因:M".
                if (respCode.equals("00")) {
                    temp.append("交易状态:成功");
                    iPayNowCallBack.onSuccess();
                } else if (respCode.equals("02")) {
                    temp.append("交易状态:取消");
                    iPayNowCallBack.onFailure(respCode, temp.toString());
                } else if (respCode.equals("01")) {
                    temp.append("交易状态:失败").append("\n").append("错误码:")
                            .append(errorCode).append("原因:" + errorMsg);
                    iPayNowCallBack.onFailure(respCode, temp.toString());
                } else if (respCode.equals("03")) {
                    temp.append("交易状态:未知").append("\n").append("原因:" + errorMsg);
                    iPayNowCallBack.onFailure(respCode, temp.toString());
                } else {
                    temp.append("respCode=").append(respCode).append("\n")
                            .append("respMsg=").append(errorMsg);
                    iPayNowCallBack.onError(new Exception(temp.toString()));
                }

                // Success and "02" show no toast; every other result is toasted, and all results
                // are logged.
                if (!respCode.equals("00") && !respCode.equals("02")) {
                    Toast.makeText(context, temp.toString(),
                            Toast.LENGTH_LONG).show();
                }
                Log.i(TAG, temp.toString());
            }
        }).pay(requestMessage);
    }

    /**
     * 页面销毁时调用
     */
    public void onDestroy() {
        mIpaynowplugin.onActivityDestroy();
    }

}
