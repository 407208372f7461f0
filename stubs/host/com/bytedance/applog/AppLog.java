// Stand-in for the ByteDance AppLog analytics library (not served): a plain recorder that
// sends nothing and writes each call to logcat under the tag "AppLog", so tests can read it.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AppLog {

    private static final String TAG = "AppLog";

    private static ILogger sLogger;

    public static void init(Context context, InitConfig config) {
        sLogger = config.logger;
        log("init " + config.appId + " " + config.channel + " uriConfig=" + config.uriConfig
                + " enablePlay=" + config.enablePlay + " abEnable=" + config.abEnable
                + " autoStart=" + config.autoStart);
    }

    public static void onResume(Activity activity) {
        log("onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        log("onPause " + activity.getClass().getSimpleName());
    }

    public static void setUserUniqueID(String id) {
        log("setUserUniqueID " + id);
    }

    public static void onEventV3(String event) {
        log("onEventV3 " + event);
    }

    /**
     * Writes one line to logcat and, as the library does with its own messages, to the logger
     * given in InitConfig.
     */
    static void log(String msg) {
        Log.d(TAG, msg);
        if (sLogger != null) {
            sLogger.log(msg, null);
        }
    }
}
