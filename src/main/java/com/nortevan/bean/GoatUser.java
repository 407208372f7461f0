package com.nortevan.bean;

/**
 * The signed-in user as returned by login, bind and token refresh; also cached as JSON by
 * AccessUserStorage, so the field names are the JSON keys.
 */
public class GoatUser {
    /**
     * 不含"gt "前缀
     */
    private String token;
    /**
     * No setter: it comes only from a parsed reply or the cached JSON.
     */
    private String userId;
    /**
     * e.g. "visitor", "phone", "wechat", "common"
     */
    private String userType;
    private String username;
    private String nick;
    private String avatar;
    private String email;
    private String openId;
    /**
     * A reply without this key leaves the default false, as it does for authentication.
     */
    private boolean adult;
    private boolean authentication;
    /**
     * True when the server has just created this account (register).
     */
    private boolean create;
    private String timestamp;
    private String sign;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public boolean isAuthentication() {
        return authentication;
    }

    public void setAuthentication(boolean authentication) {
        this.authentication = authentication;
    }

    /**
     * No setter, so a user restored from the cache still reports the value that reply carried.
     */
    public boolean isCreate() {
        return create;
    }

    /**
     * Read-only, like sign, and kept as the string the reply sent.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
