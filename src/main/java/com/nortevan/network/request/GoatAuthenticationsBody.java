/*
 * Carries a real-name authentication request as three strings, each set once by the constructor in
 * argument order and never changed afterwards.
 */
package com.nortevan.network.request;

/**
 * Real-name authentication; authenticationData is the JSON string {"realName":…,"idCard":…}.
 */
public class GoatAuthenticationsBody {
    private String authenticationData;
    private String type;
    private String mode;

    public GoatAuthenticationsBody(String authenticationData, String type, String mode) {
        this.authenticationData = authenticationData;
        this.type = type;
        this.mode = mode;
    }
}
