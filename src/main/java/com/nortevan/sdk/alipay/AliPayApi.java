/*
 * Starts an Alipay payment on a background thread and reports its outcome through CallbackManager.
 * pay stores the activity, runs PayTask.payV2 on a new thread and sends the result map to
 * mHandler. The handler wraps the map in PayResult and treats status 9000 as success, in which
 * case it triggers the registered QueryOrderCallback. In both outcomes it passes CallbackManager a
 * UI action that finishes the stored activity.
 */
package com.nortevan.sdk.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alipay.sdk.app.PayTask;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.QueryOrderManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.nortevan.sdk.constants.Constants;
import com.google.gson.JsonObject;

import java.util.Map;

public class AliPayApi {
    /**
     * Set by every pay call, even one with a null activity, and read by the handler's finish
     * actions, so those actions act on the activity from the latest pay call.
     */
    private Activity activity;
    private static AliPayApi INSTANCE;
    private AliPayApi(){}
    public static AliPayApi getInstance() {
        if (INSTANCE == null) {
            synchronized (AliPayApi.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AliPayApi();
                }
            }
        }
        return INSTANCE;
    }

    public void pay(final Activity activity, @NonNull final String orderInfo) {
        this.activity = activity;
        if(activity == null) {
            return;
        }
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 waits for the payment flow to end, which is why it runs on its own thread;
                // the result map is handed to mHandler so the handling happens on the handler's
                // thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>)msg.obj);
            String resultInfo = payResult.getResult();// 同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                QueryOrderManager.QueryOrderCallback queryOrderCallback = QueryOrderManager.getInstance().getQueryOrderCallback();
                if(queryOrderCallback != null) {
                    queryOrderCallback.queryOrder();
                }
                CallbackManager.getInstance().doPayResult(Constants.PayResultType.PAY_SUCCESS, "支付成功", new JsonObject(), new UiActionCallback() {
                    @Override
                    public void action() {
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                });
            } else {
                CallbackManager.getInstance().doPayResult(Constants.PayResultType.PAY_FAILURE, "支付取消或失败", new JsonObject(), new UiActionCallback() {
                    @Override
                    public void action() {
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                });
            }
        }
    };
}
