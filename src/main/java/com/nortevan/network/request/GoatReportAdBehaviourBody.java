/*
 * Bundles one ad event with the ad's ids, the request it belongs to and the reporting role; each
 * field is set once by the constructor.
 */
package com.nortevan.network.request;

/**
 * Reports an ad event for a role.
 */
public class GoatReportAdBehaviourBody {
    private int adPositionId;
    private int adId;
    private String type;
    private String requestId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String customData;

    /**
     * Three ints sit among seven Strings: adPositionId and adId come first and roleLevel ninth, so
     * keep the argument order in step with the fields when adding one.
     */
    public GoatReportAdBehaviourBody(int adPositionId, int adId, String type, String requestId, String serverId, String serverName, String roleId, String roleName, int roleLevel, String customData) {
        this.adPositionId = adPositionId;
        this.adId = adId;
        this.type = type;
        this.requestId = requestId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.customData = customData;
    }
}
