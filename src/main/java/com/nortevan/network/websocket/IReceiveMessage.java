package com.nortevan.network.websocket;

/**
 * Websocket events from WsManager; called on OkHttp's websocket thread.
 */
public interface IReceiveMessage {
    void onConnectSuccess();

    /**
     * Reported for any websocket failure, including one after the connection had opened.
     */
    void onConnectFailed();

    void onClose();

    void onMessage(String text);
}
