package com.nortevan.bean;

/**
 * Gson model for the order query reply; status "payment" or "complete" means paid.
 */
public class GoatQueryOrder {
    /**
     * The field names are the JSON keys Gson maps, so renaming one leaves that value null; there
     * are no setters.
     */
    private String status;
    private String skuId;
    private String skuDesc;
    private String payWay;
    /**
     * Kept as a String because it is passed on to the analytics plugins as one.
     */
    private String amount;
    private String currency;

    public String getStatus() {
        return status;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getSkuDesc() {
        return skuDesc;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }
}
