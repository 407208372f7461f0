/*
 * Routes request results to the caller's dispatcher object and holds the one GoatListener that is
 * told about user changes. A single shared instance is reached through getInstance. onSuccess,
 * onFailure and onError each choose the callback method by the dispatcher's runtime interface, and
 * a successful result that is a GoatUser is also pushed to the listener.
 */
package com.nortevan.interfaces;

import com.nortevan.bean.GoatUser;
import com.nortevan.open.interfaces.GoatListener;

/**
 * 回调观察者
 */
public class GoatIDispatcherManager {
    private static volatile GoatIDispatcherManager INSTANCE = null;

    private GoatIDispatcherManager() {
    }

    /**
     * Double-checked locking on the volatile field creates at most one instance, even when threads
     * race on the first call.
     */
    public static GoatIDispatcherManager getInstance() {
        if (INSTANCE == null) {
            synchronized (GoatIDispatcherManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GoatIDispatcherManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Only one listener is held: a later setGoatListener replaces the earlier one, and null turns
     * user updates off.
     */
    private GoatListener goatListener;

    public GoatListener getGoatListener() {
        return goatListener;
    }

    public void setGoatListener(GoatListener goatListener) {
        this.goatListener = goatListener;
    }


    /**
     * 接口调用结果回调
     *
     * @param dispatcherCallback 监听器
     * @param message            成功消息
     * @param data               返回的数据类型
     * @param <T>                数据泛型
     */
    public <T> void onSuccess(GoatIDispatcher<T> dispatcherCallback, String message, T data) {
        if (dispatcherCallback != null) {
            // GoatIDispatcherCallback is tested first, so an object that also implements
            // GoatIDispatcherSuccess gets one call. A dispatcher that implements neither type gets
            // no call, and the generic casts do not check T at runtime.
            if (dispatcherCallback instanceof GoatIDispatcherCallback) {
                GoatIDispatcherCallback<T> iDispatcher = (GoatIDispatcherCallback<T>) dispatcherCallback;
                iDispatcher.onSuccess(message, data);
            } else if (dispatcherCallback instanceof GoatIDispatcherSuccess) {
                GoatIDispatcherSuccess<T> iDispatcher = (GoatIDispatcherSuccess<T>) dispatcherCallback;
                iDispatcher.onSuccess(message, data);
            }
            // 每次请求后，更新用户信息
            if (data != null && data instanceof GoatUser) {
                if (goatListener != null) {
                    goatListener.updateUserInfo((GoatUser) data);
                }
            }
        }
    }

    /**
     * 接口调用错误回调
     *
     * @param dispatcherCallback 监听器
     * @param errCode            错误码
     * @param message            错误信息
     * @param <T>
     */
    public <T> void onFailure(GoatIDispatcher<T> dispatcherCallback, int errCode, String message) {
        // A dispatcher that implements only GoatIDispatcherSuccess or GoatIDispatcherError is
        // skipped here, so only callers that handle failure hear about it.
        if (dispatcherCallback != null) {
            if (dispatcherCallback instanceof GoatIDispatcherCallback) {
                GoatIDispatcherCallback<T> iDispatcher = (GoatIDispatcherCallback<T>) dispatcherCallback;
                iDispatcher.onFailure(errCode, message);
            } else if (dispatcherCallback instanceof GoatIDispatcherFailure) {
                GoatIDispatcherFailure<T> iDispatcher = (GoatIDispatcherFailure<T>) dispatcherCallback;
                iDispatcher.onFailure(errCode, message);
            }
        }
    }

    /**
     * 接口异常回调
     *
     * @param dispatcherCallback 监听器
     * @param e                  异常
     * @param <T>
     */
    public <T> void onError(GoatIDispatcher<T> dispatcherCallback, Exception e) {
        // As with failures, a dispatcher that lacks an error method is skipped.
        if (dispatcherCallback != null) {
            if (dispatcherCallback instanceof GoatIDispatcherCallback) {
                GoatIDispatcherCallback<T> iDispatcher = (GoatIDispatcherCallback<T>) dispatcherCallback;
                iDispatcher.onError(e);
            } else if (dispatcherCallback instanceof GoatIDispatcherError) {
                GoatIDispatcherError<T> iDispatcher = (GoatIDispatcherError<T>) dispatcherCallback;
                iDispatcher.onError(e);
            }
        }
    }
}
