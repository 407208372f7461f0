package com.nortevan.network.request;

/**
 * Binds a WeChat account by its auth code.
 */
public class GoatBindWechatBody {
    private String code;
    private String userType;
    private String mode;

    /**
     * All arguments are Strings. Keep the order code, userType, mode.
     */
    public GoatBindWechatBody(String code, String userType, String mode) {
        this.code = code;
        this.userType = userType;
        this.mode = mode;
    }
}
