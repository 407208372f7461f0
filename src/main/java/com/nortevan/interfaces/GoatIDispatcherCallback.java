package com.nortevan.interfaces;

/**
 * Listener for all three outcomes of a request.
 */
public interface GoatIDispatcherCallback<T> extends GoatIDispatcher<T> {
    /**
     * For replies typed None, data holds no fields to read.
     */
    void onSuccess(String message, T data);

    /**
     * 业务失败，errCode为服务端返回的错误码
     */
    void onFailure(int errCode, String message);

    /**
     * HTTP或网络异常
     */
    void onError(Exception e);
}
