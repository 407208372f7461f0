/*
 * Loads the SDK configuration through GoatHttpApi.config and keeps it in a static field. initCfg
 * starts a fetch only while nothing is stored and returns whatever is stored when it returns;
 * getCfg reads the same field later. A failure or an error triggers another fetch, and once the
 * attempt count passes the limit, a default Cfg is installed instead of sending a request.
 */
package com.nortevan.network.storage;

import android.content.Context;

import com.nortevan.bean.Cfg;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.network.GoatHttpApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * SDK的配置信息
 *
 */
public class ConfigStorage {

    private static Cfg cfg;

    private static int curRetryTimes = 0;
    // 最大重试次数，超过后使用默认配置
    private static int maxRetryTimes = 3;

    private static void fetchConfig(Context context, String gameKey) {
        // Counts attempts across retries, and the count is not reset. Worked example: attempts 1
        // to 3 send requests; if all three fail, the fourth call sees 4 > 3 and sets new Cfg().
        curRetryTimes++;
        if (curRetryTimes > maxRetryTimes) {
            cfg = new Cfg();
        } else {
            GoatIDispatcherCallback<JsonObject> goatIDispatcherCallback = new GoatIDispatcherCallback<JsonObject>() {
                @Override
                public void onSuccess(String message, JsonObject extend) {
                    // Only a successful response replaces cfg, parsed from the extend JSON with a
                    // new Gson.
                    cfg = new Gson().fromJson(extend, Cfg.class);
                }

                @Override
                public void onFailure(int errCode, String message) {
                    // Retry
                    fetchConfig(context, gameKey);
                }

                @Override
                public void onError(Exception e) {
                    // Retry
                    fetchConfig(context, gameKey);
                }
            };
            GoatHttpApi.config(context, gameKey, goatIDispatcherCallback);
        }


    }

    public static Cfg getCfg() {
        return cfg;
    }

    public static Cfg initCfg(Context context, String gameKey) {
        if (cfg == null) {
            fetchConfig(context, gameKey);
        }
        return cfg;
    }

}
