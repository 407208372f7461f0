// Stand-in for the channel host's result manager (outside code, not served): a plain recorder
// that logs the login and pay results the plug-in reports and hands them on to the host listener.
package com.talvalio.sdk.manager;

import android.util.Log;

import com.talvalio.sdk.wrapper.ChannelListenerContainer;

public class ChannelSdkManager {

    private static final String TAG = "ChannelHost";

    private static final ChannelSdkManager INSTANCE = new ChannelSdkManager();

    private ChannelSdkManager() {
    }

    public static ChannelSdkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Code 1 is success, 2 failure; data is unused by the plug-in (always null).
     */
    public void onChannelLogined(int code, String msg, Object data) {
        Log.i(TAG, "onChannelLogined " + code + " " + msg);
        ChannelListenerContainer.Listener listener = ChannelListenerContainer.getInstance().getListener();
        if (listener != null) {
            listener.onLogin(code, msg);
        }
    }

    public void onChannelPay(int code, String msg, Object data) {
        Log.i(TAG, "onChannelPay " + code + " " + msg);
        ChannelListenerContainer.Listener listener = ChannelListenerContainer.getInstance().getListener();
        if (listener != null) {
            listener.onPay(code, msg);
        }
    }
}
