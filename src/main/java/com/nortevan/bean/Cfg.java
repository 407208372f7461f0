/*
 * Holds the client configuration that Gson parses from JSON, mapping snake_case keys such as
 * cs_url and is_show_privacy onto fields through @SerializedName, with a getter and setter for
 * each field. Keys missing from the JSON leave the strings null and the int at 0.
 */
package com.nortevan.bean;

import com.google.gson.annotations.SerializedName;

public class Cfg {
    /**
     * Gson matches the annotation string, not the Java field name, so renaming a field keeps
     * parsing intact, while changing the annotation string leaves that field unset.
     */
    @SerializedName("cs_url")
    private String csUrl;//客服
    @SerializedName("gt_url")
    private String gtUrl;//goat一级界面
    @SerializedName("xk_url")
    private String xkUrl;//xk资产面板
    @SerializedName("game_url")
    private String gameUrl;//游戏
    @SerializedName("privacy_agreement_url")
    private String privacyAgreementUrl;//游戏，隐私协议
    @SerializedName("service_agreement_url")
    private String serviceAgreementUrl;//游戏，服务协议
    /**
     * This is an int rather than a boolean, so the server's number is stored as sent; a JSON true
     * or false here would make Gson fail to parse the object.
     */
    @SerializedName("is_show_privacy")
    private int isShowPrivacy;


    public String getCsUrl() {
        return csUrl;
    }

    public void setCsUrl(String csUrl) {
        this.csUrl = csUrl;
    }

    public String getGtUrl() {
        return gtUrl;
    }

    public void setGtUrl(String gtUrl) {
        this.gtUrl = gtUrl;
    }

    public String getXkUrl() {
        return xkUrl;
    }

    public void setXkUrl(String xkUrl) {
        this.xkUrl = xkUrl;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }

    public void setPrivacyAgreementUrl(String privacyAgreementUrl) {
        this.privacyAgreementUrl = privacyAgreementUrl;
    }

    public String getServiceAgreementUrl() {
        return serviceAgreementUrl;
    }

    public void setServiceAgreementUrl(String serviceAgreementUrl) {
        this.serviceAgreementUrl = serviceAgreementUrl;
    }

    public int getIsShowPrivacy() {
        return isShowPrivacy;
    }

    public void setIsShowPrivacy(int isShowPrivacy) {
        this.isShowPrivacy = isShowPrivacy;
    }
}
