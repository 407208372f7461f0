/*
 * Forwards game analytics events to AppLog's GameReportHelper and to AppLog.onEventV3 through a
 * singleton that is created on first use.
 */
package com.nortevan.plugin.bytedance.analytics;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.nortevan.plugin.bytedance.GoatByteDance;

public class TrackEvent {
    private static TrackEvent instance;

    private TrackEvent() {
    }

    public static TrackEvent getInstance() {
        if (instance == null) {
            instance = new TrackEvent();
        }

        return instance;
    }

    public void trackRevenueEvent(String skuId, String skuDesc, String payWay, int amount, String currency) {
        // Always reports a quantity of 1, a successful payment and "revenue" as the purchase type.
        // The amount is a whole number.
        GameReportHelper.onEventPurchase("revenue", skuDesc, skuId, 1, payWay, currency, true, amount);
    }

    public void trackRegisterEvent(String type) {
        // Every registration is reported as successful.
        GameReportHelper.onEventRegister(type, true);
    }

    public void trackCreateRoleEvent(String roleId) {
        GameReportHelper.onEventCreateGameRole(roleId);
    }

    //自定义事件，无需设置事件参数
    public void trackEvent(String eventName) {
        // Empty or null event names are logged under GoatByteDance.TAG and never sent.
        if (TextUtils.isEmpty(eventName)) {
            Log.e(GoatByteDance.TAG, "Missing Event Token");
        } else {
            //用户自定义事件
            AppLog.onEventV3(eventName);
        }
    }
}
