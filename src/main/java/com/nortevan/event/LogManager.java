/*
 * Sends SDK analytics logs through GoatHttpApi.commonLog and uses LogUtils to build the JSON. The
 * install event is sent until one attempt succeeds, and a file-cache flag then blocks all later
 * install uploads. Failed install attempts are resent with the same payload until a static attempt
 * limit is reached. Other events go through sdkLog, which builds a one-entry JSON array, or
 * through uploadLogs with a caller-supplied dispatcher.
 */
package com.nortevan.event;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.cache.Cache;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

/**
 * sdk log管理类
 */
public class LogManager {
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventKey {
        // 安装事件
        String INSTALL = "goat_install_log";
    }

    private static volatile LogManager INSTANCE = null;

    private LogManager() {
    }

    public static LogManager getInstance() {
        if (INSTANCE == null) {
            synchronized (LogManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LogManager();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * A single LogUtils is shared by all calls; it has no fields, so sharing it carries no state
     * between events.
     */
    private static LogUtils utils = new LogUtils();

    /**
     * Counts the attempts of the current install upload. It is static, so every caller shares it,
     * and the public uploadInstalls resets it to 0 before starting.
     */
    private static int curRetryTimes = 0; // 当前重试次数
    private static int maxRetryTimes = 2; // 最大重试次数


    /**
     * 安装归因上报，重试一次
     *
     * @param context 上下文
     */
    public void uploadInstalls(Context context) {
        // 安装上报只做两次
        curRetryTimes = 0;
        // Passing null makes the private overload build a fresh payload.
        uploadInstalls(context, null);
    }


    /**
     * 安装上报日志<p>file日志如果已上报成功，则不会再上报</p>
     *
     * @param context 上下文
     */
    private void uploadInstalls(Context context, String logs) {

        // 如果上报过日志，则不上报
        if (Cache.getInstance().getFileCache(context).readBoolean(EventKey.INSTALL)) {
            // The flag is written only after a successful upload, so once one attempt succeeds no
            // further install request is made while the file cache keeps it.
            return;
        }

        if (TextUtils.isEmpty(logs)) {
            logs = utils.generateLogEntityList(context, EventKey.INSTALL, new LogBody(context));
        }
        // logs is reassigned above, so the anonymous callback cannot capture it. Retries resend
        // this effectively final copy, which keeps the same event timestamp.
        String tempLogs = logs;//避免上报请求参数变化

        // The counter is raised before the request, so the callback sees the attempt just made.
        // The first attempt sets it to 1, and a failure retries because 1 < 2. The second attempt
        // sets it to 2, and a second failure stops because 2 < 2 is false, which gives two
        // attempts in all.
        curRetryTimes++;

        GoatHttpApi.commonLog(context, logs, new GoatIDispatcherCallback<None>() {
            @Override
            public void onSuccess(String message, None data) {
                // 缓存上报
                Cache.getInstance().getFileCache(context).writeBoolean(EventKey.INSTALL, true);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (curRetryTimes < maxRetryTimes) {
                    //上报maxRetryTimes次
                    uploadInstalls(context, tempLogs);
                }
            }

            @Override
            public void onError(Exception e) {
                if (curRetryTimes < maxRetryTimes) {
                    //上报maxRetryTimes次
                    uploadInstalls(context, tempLogs);
                }
            }
        });
    }


    /**
     * 上传日志
     *
     * @param context   Context
     * @param eventName 埋点名称
     */
    public void sdkLog(Context context, String eventName) {
        // An empty map makes generateLogEntityList skip the custom-parameter merge.
        HashMap<String, String> customParam = new HashMap<>(1);
        sdkLog(context, eventName, customParam);
    }

    /**
     * 上传日志
     *
     * @param context     Context
     * @param eventName   埋点名称
     * @param customParam 附加的自定义参数
     */
    public void sdkLog(Context context, String eventName, HashMap<String, String> customParam) {
        String logsJson = utils.generateLogEntityList(context, eventName, new LogBody(context), customParam);

        uploadLogs(context, logsJson);
    }

    /**
     * @param context Context
     * @param json    Log日志数据（json格式）
     */
    public void uploadLogs(Context context, String json) {
        // The default dispatcher reacts only to success, where it logs the JSON that was sent.
        uploadLogs(context, json, new GoatIDispatcherSuccess<None>() {
            @Override
            public void onSuccess(String message, None data) {
                Log.e("SdkVendor", "uploadLogs success:" + json);
            }
        });
    }

    public void uploadLogs(Context context, String json, GoatIDispatcher<None> iDispatcher) {
        // An empty or null payload is dropped without a request; the three-argument
        // generateLogEntityList returns null when serialization fails.
        if (TextUtils.isEmpty(json)) {
            Log.e("SdkVendor", "LogFactory Exception");
            return;
        }

        // 上报
        GoatHttpApi.commonLog(context, json, iDispatcher);
    }
}
