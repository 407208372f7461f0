package com.nortevan.network.request;

/**
 * A body that carries only the mode (visitor login, logout).
 */
public class GoatModeBody {
    private String mode;

    /**
     * Gson writes this as {"mode":…}. A null mode gives an empty object.
     */
    public GoatModeBody(String mode) {
        this.mode = mode;
    }
}
