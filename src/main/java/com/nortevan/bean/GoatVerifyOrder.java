package com.nortevan.bean;

/**
 * An order waiting for its payment to be confirmed; stored as JSON by PurchaseStorage.
 */
public class GoatVerifyOrder {
    private String orderId;
    /**
     * 下单时间，毫秒；超过5分钟不再查询
     */
    private long time;

    /**
     * No-argument constructor for reading the stored JSON back.
     */
    public GoatVerifyOrder() {
    }

    public GoatVerifyOrder(String orderId, long time) {
        this.orderId = orderId;
        this.time = time;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getTime() {
        return time;
    }
}
