package com.nortevan.interfaces;

/**
 * Error-only listener for HTTP and transport errors.
 */
public interface GoatIDispatcherError<T> extends GoatIDispatcher<T> {
    /**
     * Receives HTTP and transport errors only; business failures with an errCode go to
     * GoatIDispatcherFailure.
     */
    void onError(Exception e);
}
