/*
 * Holds one push registration report for a user's role; the constructor sets all five fields once.
 */
package com.nortevan.network.request;

/**
 * Reports the push registration id (identity) of a user's role.
 */
public class GoatReportRegistrationIDBody {
    private String userId;
    private String identity;
    /**
     * The only int field here; this type is a numeric code, unlike the String type fields of the
     * other bodies.
     */
    private int type;
    private String roleId;
    private String serverId;

    public GoatReportRegistrationIDBody(String userId, String identity, int type, String roleId, String serverId) {
        this.userId = userId;
        this.identity = identity;
        this.type = type;
        this.roleId = roleId;
        this.serverId = serverId;
    }
}
