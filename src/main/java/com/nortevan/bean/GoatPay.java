/*
 * Holds one payment request as plain mutable fields with no validation. Every field starts null,
 * and each getter returns exactly what its setter last stored.
 */
package com.nortevan.bean;

/**
 * An order the game asks to pay; kept in memory and sent field by field to the create-order call.
 */
public class GoatPay {
    private String skuId;
    /**
     * 金额，字符串
     */
    private String amount;
    /**
     * Paired with amount, but nothing here checks that the two agree or that either one is set.
     */
    private String currency;
    /**
     * serverId/serverName and roleId/roleName are independent strings, so setting one of a pair
     * leaves the other unchanged.
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * 游戏方订单号
     */
    private String cpOrderId;
    private String ext;

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Any string is accepted, including an empty or non-numeric one, because the amount is kept as
     * text.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
