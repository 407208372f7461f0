// Stand-in for the channel host's listener holder (outside code, not served): a plain holder of
// the one host listener; it logs the general results the plug-in reports and hands them on.
package com.talvalio.sdk.wrapper;

import android.util.Log;

public class ChannelListenerContainer {

    private static final String TAG = "ChannelHost";

    private static final ChannelListenerContainer INSTANCE = new ChannelListenerContainer();

    /**
     * What the host (or a test) receives from the plug-in.
     */
    public interface Listener {
        void onLogin(int code, String msg);

        void onPay(int code, String msg);

        void onResult(int code, String msg);
    }

    private Listener mListener;

    private ChannelListenerContainer() {
    }

    public static ChannelListenerContainer getInstance() {
        return INSTANCE;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public Listener getListener() {
        return mListener;
    }

    /**
     * Code 7 is logout; data is unused by the plug-in (always null).
     */
    public void onResult(int code, String msg, Object data) {
        Log.i(TAG, "onResult " + code + " " + msg);
        if (mListener != null) {
            mListener.onResult(code, msg);
        }
    }
}
