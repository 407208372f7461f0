package com.nortevan.network.websocket;

import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The one websocket of the SDK. The url and listener given to init are kept, so connect() can
 * reconnect after close().
 */
public class WsManager {
    /**
     * The websocket close code for a normal closure.
     */
    private static final int NORMAL_CLOSURE = 1000;

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance.
     */
    private static volatile WsManager INSTANCE;

    /**
     * One client serves every reconnect, so all sockets share its thread pools.
     */
    private final OkHttpClient client = new OkHttpClient();

    private String url;
    private IReceiveMessage receiveMessage;
    private volatile WebSocket webSocket;

    private WsManager() {
    }

    public static WsManager getInstance() {
        if (INSTANCE == null) {
            synchronized (WsManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WsManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Callbacks read receiveMessage when they fire, so a later init redirects events of every
     * socket still open.
     */
    public void init(String url, IReceiveMessage receiveMessage) {
        this.url = url;
        this.receiveMessage = receiveMessage;
        connect();
    }

    /**
     * Opens a new socket, closing the current one first. Does nothing before init has given a url.
     */
    public synchronized void connect() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Closing first means only one socket is held. The old socket's later callbacks, except
        // onOpen, still reach the listener.
        close();
        Request request = new Request.Builder().url(url).build();
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                // connect() holds the lock until the new socket is stored, so a sendMessage from
                // the callback reaches it; a socket already replaced stays silent.
                synchronized (WsManager.this) {
                    if (socket != webSocket) {
                        return;
                    }
                }
                if (receiveMessage != null) {
                    receiveMessage.onConnectSuccess();
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (receiveMessage != null) {
                    receiveMessage.onMessage(text);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answer the server's close frame so the socket finishes closing.
                webSocket.close(code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                if (receiveMessage != null) {
                    receiveMessage.onClose();
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (receiveMessage != null) {
                    receiveMessage.onConnectFailed();
                }
            }
        });
    }

    /**
     * Returns quietly when no socket is open; the message is then lost.
     */
    public void sendMessage(String text) {
        // The field is read once into a local, so a concurrent close cannot null it between the
        // check and send.
        WebSocket socket = webSocket;
        if (socket != null) {
            // send only queues the text. It returns false and drops the text if the socket is
            // already closing.
            socket.send(text);
        }
    }

    public synchronized void close() {
        WebSocket socket = webSocket;
        // The field is cleared before closing, so the old socket's onOpen sees it was replaced.
        webSocket = null;
        if (socket != null) {
            // A null reason sends the close code alone.
            socket.close(NORMAL_CLOSURE, null);
        }
    }
}
