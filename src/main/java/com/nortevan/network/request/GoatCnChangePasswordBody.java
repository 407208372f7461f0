package com.nortevan.network.request;

/**
 * Sets a new password, confirmed by an SMS captcha sent with type "change".
 */
public class GoatCnChangePasswordBody {
    private String phone;
    private String password;
    private String captcha;

    /**
     * Unlike GoatBindPhoneBody there is no region or mode field; only phone, password and captcha
     * are sent.
     */
    public GoatCnChangePasswordBody(String phone, String password, String captcha) {
        this.phone = phone;
        this.password = password;
        this.captcha = captcha;
    }
}
