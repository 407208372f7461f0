/*
 * Holds a captcha login request; unlike GoatSendSMSBody, the captcha comes before mode and there
 * is no type field.
 */
package com.nortevan.network.request;

/**
 * Phone login with an SMS captcha.
 */
public class GoatSMSBody {
    private String region;
    private String phone;
    private String captcha;
    private String mode;

    public GoatSMSBody(String region, String phone, String captcha, String mode) {
        this.region = region;
        this.phone = phone;
        this.captcha = captcha;
        this.mode = mode;
    }
}
