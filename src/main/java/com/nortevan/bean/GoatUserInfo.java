/*
 * Carries the account's contact and binding details as Gson maps them from JSON, with a getter and
 * setter per field; phone has no annotation, so it is read from the key phone.
 */
package com.nortevan.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 用户账户隐私信息，手机、goat号
 */
public class GoatUserInfo {
    /**
     * goat帐号
     */
    @SerializedName("goat")
    private String goatAccount;

    /**
     * 手机号
     */
    private String phone;

    /**
     * 微信绑定
     */
    @SerializedName("weChat")
    private boolean isWeChatBind;

    /**
     * 认证状态
     */
    @SerializedName("auth_status")
    private int authStatus;

    public String getGoatAccount() {
        return goatAccount;
    }

    public void setGoatAccount(String goatAccount) {
        this.goatAccount = goatAccount;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


    /**
     * Gson reads and writes the field directly under the key weChat, so these accessor names do
     * not affect parsing.
     */
    public boolean isWeChatBind() {
        return this.isWeChatBind;
    }

    public void setWeChatBind(boolean weChatBind) {
        isWeChatBind = weChatBind;
    }

    /**
     * Stays 0 when auth_status is absent from the JSON.
     */
    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }
}
