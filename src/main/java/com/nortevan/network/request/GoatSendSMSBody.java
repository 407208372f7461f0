package com.nortevan.network.request;

/**
 * Asks for an SMS captcha. Mode comes before type in the constructor, unlike the other bodies.
 */
public class GoatSendSMSBody {
    private String region;
    private String phone;
    private String mode;
    private String type;

    /**
     * type names what the captcha is for, e.g. "change" before GoatCnChangePasswordBody.
     */
    public GoatSendSMSBody(String region, String phone, String mode, String type) {
        this.region = region;
        this.phone = phone;
        this.mode = mode;
        this.type = type;
    }
}
