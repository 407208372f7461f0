package com.nortevan.base.view.webview;

/**
 * The JS bridge registered as "GoatGames"; implementations mark each method with
 * JavascriptInterface.
 */
public interface JsIDispatcher {

    void gtEvent(String eventKey);

    void jsAskBack(String result);

    void close();

    void jsAskConsume(String info);

    /**
     * The only method here whose String return value goes back to the calling script.
     */
    String jsAskInfo(String result);

    void rechargeResult(String result);
}
