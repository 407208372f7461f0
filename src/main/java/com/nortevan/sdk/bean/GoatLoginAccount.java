package com.nortevan.sdk.bean;

/**
 * A cached login entry (phone or account/password), stored by LoginAccountStorage as a Gson list.
 */
public class GoatLoginAccount {
    private String username;
    /**
     * Base64-encoded while stored; LoginAccountStorage decodes it on read.
     */
    private String pwd;
    /**
     * 3001 for a phone entry, 3002 for an account entry.
     */
    private int loginCacheType;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPwd() {
        return pwd;
    }

    /**
     * Pass it Base64-encoded when storing; after a LoginAccountStorage read it holds plain text.
     */
    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getLoginCacheType() {
        return loginCacheType;
    }

    /**
     * Use 3001 or 3002. Any other value matches neither kind of entry.
     */
    public void setLoginCacheType(int loginCacheType) {
        this.loginCacheType = loginCacheType;
    }
}
