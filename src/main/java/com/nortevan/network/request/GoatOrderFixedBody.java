package com.nortevan.network.request;

/**
 * Marks an order as paid by the given store transaction.
 */
public class GoatOrderFixedBody {
    private String orderId;
    private String transactionId;
    private String payWay;

    /**
     * There is no mode field. transactionId is the store's id, while orderId is the SDK's own.
     */
    public GoatOrderFixedBody(String orderId, String transactionId, String payWay) {
        this.orderId = orderId;
        this.transactionId = transactionId;
        this.payWay = payWay;
    }
}
