package com.nortevan.base.view.webview;

/**
 * Receives the page's JS calls that the SDK must act on outside the web dialog.
 */
public interface WebDispatcher {

    /**
     * Same names and String parameters as in JsIDispatcher, so each call can be passed on
     * unchanged.
     */
    void rechargeResult(String result);

    void gtEvent(String param);

    void jsAskConsume(String code);
}
