/*
 * Request body for the config call, pairing a game key with a mode; both fields stay mutable
 * through plain getters and setters.
 */
package com.nortevan.network.request;

public class GoatConfigBody {
    private String gameKey;
    private String mode;

    public GoatConfigBody(String gameKey, String mode) {
        this.gameKey = gameKey;
        this.mode = mode;
    }

    public String getGameKey() {
        return gameKey;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
