/*
 * Pairs an order id with the store's signature and receipt data plus a mode; each field is set
 * once by the constructor.
 */
package com.nortevan.network.request;

/**
 * Verifies a store receipt for an order.
 */
public class GoatVerifyBody {
    private String orderId;
    private String signature;
    private String receiptData;
    private String mode;

    public GoatVerifyBody(String orderId, String signature, String receiptData, String mode) {
        this.orderId = orderId;
        this.signature = signature;
        this.receiptData = receiptData;
        this.mode = mode;
    }
}
