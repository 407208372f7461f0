/*
 * Describes a game role as a Serializable bean whose enter type alone decides isCreate. The fields
 * are plain values with setters, and only some of them have getters.
 */
package com.nortevan.bean;

import java.io.Serializable;

/**
 * The game role reported by the game. Serializable because it travels to the user center as an
 * Intent extra.
 */
public class GoatRole implements Serializable {
    /**
     * goatEnterType值：10002创建角色，10003进入游戏，10004角色升级
     */
    private static final int ENTER_TYPE_CREATE = 10002;

    private String goatServerId;
    private String goatServerName;
    private String goatRoleId;
    private String goatRoleName;
    /**
     * Numeric fields default to 0 until set, so an unset level, VIP level or gender holds 0.
     */
    private int goatRoleLevel;
    private String goatBalance;
    private int goatVipLevel;
    private String goatPartyId;
    private String goatPartyName;
    private int goatGender;
    /**
     * 秒
     */
    private long goatCreateTime;
    private String goatExt;
    /**
     * Compared only against the create code in isCreate. Other codes are stored without any check.
     */
    private int goatEnterType;

    public String getGoatServerId() {
        return goatServerId;
    }

    public void setGoatServerId(String goatServerId) {
        this.goatServerId = goatServerId;
    }

    public String getGoatServerName() {
        return goatServerName;
    }

    public void setGoatServerName(String goatServerName) {
        this.goatServerName = goatServerName;
    }

    public String getGoatRoleId() {
        return goatRoleId;
    }

    public void setGoatRoleId(String goatRoleId) {
        this.goatRoleId = goatRoleId;
    }

    public String getGoatRoleName() {
        return goatRoleName;
    }

    public void setGoatRoleName(String goatRoleName) {
        this.goatRoleName = goatRoleName;
    }

    public int getGoatRoleLevel() {
        return goatRoleLevel;
    }

    public void setGoatRoleLevel(int goatRoleLevel) {
        this.goatRoleLevel = goatRoleLevel;
    }

    /**
     * This setter and the ones below have no matching getters. goatBalance, goatVipLevel,
     * goatPartyId, goatPartyName, goatGender, goatCreateTime and goatExt cannot be read back
     * through this class's methods, but they still travel with the object when it is serialized.
     */
    public void setGoatBalance(String goatBalance) {
        this.goatBalance = goatBalance;
    }

    public void setGoatVipLevel(int goatVipLevel) {
        this.goatVipLevel = goatVipLevel;
    }

    public void setGoatPartyId(String goatPartyId) {
        this.goatPartyId = goatPartyId;
    }

    public void setGoatPartyName(String goatPartyName) {
        this.goatPartyName = goatPartyName;
    }

    public void setGoatGender(int goatGender) {
        this.goatGender = goatGender;
    }

    public void setGoatCreateTime(long goatCreateTime) {
        this.goatCreateTime = goatCreateTime;
    }

    public void setGoatExt(String goatExt) {
        this.goatExt = goatExt;
    }

    public int getGoatEnterType() {
        return goatEnterType;
    }

    public void setGoatEnterType(int goatEnterType) {
        this.goatEnterType = goatEnterType;
    }

    /**
     * True when the game reported this role as just created.
     */
    public boolean isCreate() {
        // Exact match on the code. After setGoatEnterType(10002) this is true, after 10003 or
        // 10004 it is false, and a role whose enter type was never set (0) gives false.
        return goatEnterType == ENTER_TYPE_CREATE;
    }
}
