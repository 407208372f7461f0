// Stand-in for the ByteDance AppLog game-event helper (analytics library, not served): each
// event is only written to logcat under the tag "AppLog".
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        AppLog.log("onEventPurchase " + type + " " + name + " " + id + " " + num + " " + channel
                + " " + currency + " " + success + " " + amount);
    }

    public static void onEventRegister(String method, boolean success) {
        AppLog.log("onEventRegister " + method + " " + success);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.log("onEventCreateGameRole " + roleId);
    }
}
