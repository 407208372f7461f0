/*
 * Carries an order-creation request: product, price, game server and role, the game's own order id
 * and the payment choice. All twelve fields are Strings, amount included, and each is set once by
 * the constructor.
 */
package com.nortevan.network.request;

/**
 * Creates an order; customData is "" or a JSON string such as {"sub_pay_way":…}.
 */
public class GoatCreateBody {
    private String skuId;
    private String amount;
    private String currency;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String cpOrderId;
    private String ext;
    private String payWay;
    private String customData;
    private String mode;

    /**
     * Every argument is a String in field order, so the compiler cannot catch two swapped values;
     * amount stays text and is passed exactly as given.
     */
    public GoatCreateBody(String skuId, String amount, String currency, String serverId, String serverName, String roleId, String roleName, String cpOrderId, String ext, String payWay, String customData, String mode) {
        this.skuId = skuId;
        this.amount = amount;
        this.currency = currency;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.cpOrderId = cpOrderId;
        this.ext = ext;
        this.payWay = payWay;
        this.customData = customData;
        this.mode = mode;
    }
}
