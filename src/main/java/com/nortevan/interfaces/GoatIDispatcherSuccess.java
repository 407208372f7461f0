package com.nortevan.interfaces;

/**
 * Success-only listener; failures and errors are dropped.
 */
public interface GoatIDispatcherSuccess<T> extends GoatIDispatcher<T> {
    /**
     * message and data are the Resp envelope's fields for a reply with errCode 0.
     */
    void onSuccess(String message, T data);
}
