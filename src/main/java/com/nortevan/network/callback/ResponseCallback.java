/*
 * Adapts a Retrofit callback for Resp-wrapped responses into the dispatcher's three outcomes, sent
 * through the manager singleton. An HTTP success whose body has errCode zero first passes the
 * request URL and raw response to AccessUserStorage, then reports success. A nonzero errCode
 * reports failure with the server's code and message. A missing body, an HTTP error status or a
 * transport failure reports an error. When no dispatcher is given, nothing is dispatched.
 */
package com.nortevan.network.callback;

import android.content.Context;

import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.network.bean.Resp;
import com.nortevan.network.storage.AccessUserStorage;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResponseCallback<T> implements Callback<Resp<T>> {
    /**
     * This one static instance is reported for every empty body, so its stack trace reflects where
     * it was created, not the call that failed.
     */
    private static NullPointerException bodyNullException = new NullPointerException("Body is NULL");
    private Context context;
    private GoatIDispatcher<T> callback = null;

    public ResponseCallback(Context context, GoatIDispatcher<T> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onResponse(@NotNull Call<Resp<T>> call, @NotNull Response<Resp<T>> response) {
        if (callback != null) { // 回调函数不能为空
            if (response.isSuccessful()) { // 返回值成功
                Resp<T> body = response.body();
                if (body == null) { // resp为空，内部处理错误
                    GoatIDispatcherManager.getInstance().onError(callback, bodyNullException);
                } else { // 正常情况
                    // Zero is the only success code; for example, errCode 1001 goes to onFailure
                    // with the body's message, and its data is dropped.
                    if (body.getErrCode() != 0) {
                        GoatIDispatcherManager.getInstance()
                                .onFailure(callback, body.getErrCode(), body.getMessage());
                    } else {
                        // Storage is updated before the success dispatch, so anything the
                        // dispatcher triggers runs after the upsert.
                        String url = call.request().url().toString();
                        // 获取请求url
                        AccessUserStorage.upsertFromNetwork(context, url, response);
                        GoatIDispatcherManager.getInstance()
                                .onSuccess(callback, body.getMessage(), body.getData());
                    }
                }
            } else { // 相应失败
                Exception exception;
                // The error body text becomes the exception message; if reading it throws, that
                // IOException is reported instead, and with no error body the HTTP status message
                // is used.
                if (response.errorBody() != null) {
                    try {
                        exception = new Exception(response.errorBody().string());
                    } catch (IOException e) {
                        exception = e;
                    }
                } else {
                    exception = new Exception(response.message());
                }
                GoatIDispatcherManager.getInstance().onError(callback, exception);
            }
        }
    }

    @Override
    public void onFailure(@NotNull Call<Resp<T>> call, Throwable t) {
        if (callback != null) {
            // Only the throwable's message survives; its type and cause are not passed on.
            GoatIDispatcherManager.getInstance().onError(callback, new Exception(t.getMessage()));
        }
    }
}
