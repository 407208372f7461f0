package com.nortevan.network.request;

/**
 * Partner login; parameters is a JSON string such as {"code":…}.
 */
public class GoatPartnerBody {
    private String partnerPlatform;
    private String parameters;
    private String mode;

    /**
     * parameters is already JSON, so Gson sends it as a quoted string, not nested.
     */
    public GoatPartnerBody(String partnerPlatform, String parameters, String mode) {
        this.partnerPlatform = partnerPlatform;
        this.parameters = parameters;
        this.mode = mode;
    }
}
