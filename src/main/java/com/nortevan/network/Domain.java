/*
 * Lists the server base URL of each API area for four environments and picks one by environment
 * name. getURL matches the name without regard to case, falls back to the release URL where an
 * environment's entry is empty, and rejects unknown names. The goat.domain system property, when
 * set, overrides the result for every constant.
 */
package com.nortevan.network;

/**
 * 域名列表
 */
enum Domain {

    /**
     * API配置项和渠道项
     */
    CONFIG("https://api.sdkvendor.example", "https://apisandbox.sdkvendor.example", "https://api-pre.sdkvendor.example",
            "https://api-feature.sdkvendor.example"),
    /**
     * 认证相关
     */
    AUTH("https://api.sdkvendor.example", "https://apisandbox.sdkvendor.example", "https://api-pre.sdkvendor.example",
            "https://api-feature.sdkvendor.example"),
    /**
     * getuser相关
     */
    USER("https://api.sdkvendor.example", "https://apisandbox.sdkvendor.example", "https://api-pre.sdkvendor.example",
            "https://api-feature.sdkvendor.example"),
    /**
     * 订单相关
     */
    ORDER("https://api.sdkvendor.example", "https://apisandbox.sdkvendor.example", "https://api-pre.sdkvendor.example",
            "https://api-feature.sdkvendor.example"),

    /**
     * 日志打点上报
     */
    LOG("https://sdklog.sdkvendor.example", "https://sdklog.sdkvendor.example", "https://api-pre.sdkvendor.example",
            "https://api-feature.sdkvendor.example"),

    REPORT("https://api.sdkvendor.example", "https://apisandbox.sdkvendor.example", "https://api-pre.sdkvendor.example",
            "https://api-feature.sdkvendor.example"),
    REPORT_WS("wss://ws.sdkvendor.example:9090", "wss://wssandbox.sdkvendor.example:9090", "", ""),

    /**
     * 消息服务
     */
    MSG("https://msgservice.sdkvendor.example", "https://msgsandbox.sdkvendor.example", "", ""),

    AD("https://api.sdkvendor.example", "https://apisandbox.sdkvendor.example", "", ""),
    ;

    /**
     * An empty string marks an environment that has no host of its own, and getURL then uses
     * release; every listed constant passes non-null literals.
     */
    private String release;
    private String sandbox;
    private String prepare;
    private String feature;

    Domain(String release, String sandbox, String prepare, String feature) {
        this.release = release;
        this.sandbox = sandbox;
        this.prepare = prepare;
        this.feature = feature;
    }

    public String getURL(String env) {
        String domainUrl;
        // env must be non-null because toLowerCase is called on it; "SANDBOX" and "sandbox" pick
        // the same URL.
        switch (env.toLowerCase()) {
            case "release": {
                domainUrl = release;
                break;
            }
            case "sandbox": {
                domainUrl = sandbox.equals("") ? release : sandbox;
                break;
            }
            case "prepare": {
                // For example, MSG with "prepare" has an empty prepare entry, so its release URL
                // is returned.
                domainUrl = prepare.equals("") ? release : prepare;
                break;
            }
            case "feature": {
                domainUrl = feature.equals("") ? release : feature;
                break;
            }
            default:
                // An unsupported name throws before the system property is read, so the override
                // cannot cover a bad name.
                throw new IllegalArgumentException("Env is not support");
        }
        // -Dgoat.domain=http://host:port sends every constant to one local server (the test
        // stand-in); REPORT_WS gets the ws:// form of it.
        String local = System.getProperty("goat.domain");
        // replaceFirst changes only a leading http, so an https value becomes wss and an http
        // value becomes ws; a value that does not start with http is returned unchanged for
        // REPORT_WS.
        return local == null ? domainUrl : this == REPORT_WS ? local.replaceFirst("^http", "ws") : local;
    }
}
