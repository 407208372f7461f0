package com.nortevan.interfaces;

/**
 * Failure-only listener for business errors (non-zero errCode).
 */
public interface GoatIDispatcherFailure<T> extends GoatIDispatcher<T> {
    /**
     * errCode is never 0 here, since 0 in Resp means success.
     */
    void onFailure(int errCode, String message);
}
