package com.nortevan.network.request;

/**
 * Binds a phone number, confirmed by an SMS captcha, to the current account.
 */
public class GoatBindPhoneBody {
    private String region;
    private String phone;
    private String captcha;
    private String userType;
    private String mode;

    /**
     * All five arguments are Strings, so the compiler cannot catch a phone and captcha swap.
     */
    public GoatBindPhoneBody(String region, String phone, String captcha, String userType, String mode) {
        this.region = region;
        this.phone = phone;
        this.captcha = captcha;
        this.userType = userType;
        this.mode = mode;
    }
}
