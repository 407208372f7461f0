/*
 * Holds the server and role identity of the player's current role plus the mode; the constructor
 * copies its five String arguments in field order.
 */
package com.nortevan.network.request;

/**
 * Reports the game role the user plays.
 */
public class GoatGameRoleBody {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String mode;

    public GoatGameRoleBody(String serverId, String serverName, String roleId, String roleName, String mode) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.mode = mode;
    }
}
