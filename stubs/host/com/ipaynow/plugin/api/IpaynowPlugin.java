// Stand-in for the iPayNow payment plug-in (a billing service, not served): a plain stand-in
// that takes no money. pay answers "02" (cancelled) on the main thread, unless a test asked for a
// paid result with setPaidForTest(true), the only way to get "00".
package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {

    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();

    private static volatile boolean sPaidForTest;

    private ReceivePayResult mReceiver;

    private IpaynowPlugin() {
    }

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    /**
     * Test hook: true makes every following pay answer "00" (paid).
     */
    public static void setPaidForTest(boolean paid) {
        sPaidForTest = paid;
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    /**
     * Skips the device environment check; the stand-in has none.
     */
    public void unCkeckEnvironment() {
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        mReceiver = receiver;
        return this;
    }

    public void pay(String requestMessage) {
        final ReceivePayResult receiver = mReceiver;
        final ResponseParams response = new ResponseParams();
        if (sPaidForTest) {
            response.respCode = "00";
            response.respMsg = "paid";
        } else {
            response.respCode = "02";
            response.respMsg = "cancelled";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                receiver.onIpaynowTransResult(response);
            }
        });
    }

    public void onActivityDestroy() {
    }
}
