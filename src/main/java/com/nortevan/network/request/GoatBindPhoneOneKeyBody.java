package com.nortevan.network.request;

/**
 * Binds the phone number behind a one-key login token; it carries no mode.
 */
public class GoatBindPhoneOneKeyBody {
    private String token;
    private String userType;

    /**
     * There is no mode field, so Gson writes only token and userType.
     */
    public GoatBindPhoneOneKeyBody(String token, String userType) {
        this.token = token;
        this.userType = userType;
    }
}
