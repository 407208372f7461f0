/*
 * Wraps the AppLog analytics library behind static calls. enable checks that the app id and
 * channel metadata values are both non-empty. init builds an InitConfig from those same two values
 * and starts AppLog. The other methods forward lifecycle, user-id and event calls either straight
 * to AppLog or through the TrackEvent singleton. init passes the metadata to InitConfig without
 * checking it, so enable is the gate to call first. Revenue amounts arrive as strings and are
 * rounded to whole units before being forwarded.
 */
package com.nortevan.plugin.bytedance;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.nortevan.base.utils.MetaData;
import com.nortevan.plugin.bytedance.analytics.TrackEvent;

import java.math.BigDecimal;

public class GoatByteDance {
    public static final String TAG = "plugin-toutiao";

    /**
     * Returns false at the first empty value (null also counts as empty) and logs which key is
     * missing. The app id is checked before the channel, so a call logs at most one error.
     */
    public static boolean enable(Context context) {
        if (TextUtils.isEmpty(MetaData.getInstance(context).getValue(MetaData.MetaDataKey.TT_APP_ID))) {
            Log.e(TAG, "TT_APP_ID不能为空");
            return false;
        }
        if (TextUtils.isEmpty(MetaData.getInstance(context).getValue(MetaData.MetaDataKey.TT_CHANNEL))) {
            Log.e(TAG, "TT_CHANNEL不能为空");
            return false;
        }
        return true;
    }

    public static void init(Context context, boolean enableLog) {
        InitConfig config = new InitConfig(
                MetaData.getInstance(context).getValue(MetaData.MetaDataKey.TT_APP_ID),
                MetaData.getInstance(context).getValue(MetaData.MetaDataKey.TT_CHANNEL)
        );
        config.setUriConfig(0);
        // Sends AppLog's own logging to Logcat under TAG. When a throwable is given, only its
        // message is logged, and String.valueOf turns a null message into the text "null".
        config.setLogger(new ILogger() {
            @Override
            public void log(String s, Throwable throwable) {
                if (throwable != null) {
                    Log.d(TAG, String.valueOf(throwable.getMessage()));
                } else {
                    Log.d(TAG, s);
                }
            }
        });
        config.setEnablePlay(true);
        config.setAbEnable(true);
        config.setAutoStart(true);
        AppLog.init(context, config);
    }

    public static void onResume(Activity activity) {
        AppLog.onResume(activity);
    }

    public static void onPause(Activity activity) {
        AppLog.onPause(activity);
    }

    public static void setUniqueId(String userId) {
        AppLog.setUserUniqueID(userId);
    }

    public static void trackRevenueEvent(String skuId, String skuDesc, String payWay, String amount, String currency) {
        try {
            // Rounds half up to a whole number before converting: "6.5" becomes 7 and "6.49"
            // becomes 6. A null or non-numeric amount throws inside the try; it is logged there
            // and no revenue event is sent.
            TrackEvent.getInstance().trackRevenueEvent(skuId, skuDesc, payWay, new BigDecimal(amount).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(), currency);
        } catch (Exception e) {
            Log.e(TAG, "trackRevenueEvent金额转换失败：" + amount);
            e.printStackTrace();
        }
    }

    public static void trackRegisterEvent(String userType) {
        TrackEvent.getInstance().trackRegisterEvent(userType);
    }

    public static void trackCreateRoleEvent(String roleId) {
        TrackEvent.getInstance().trackCreateRoleEvent(roleId);
    }

    public static void trackEvent(String eventName) {
        TrackEvent.getInstance().trackEvent(eventName);
    }
}
