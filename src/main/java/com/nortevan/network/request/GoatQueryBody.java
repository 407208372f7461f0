package com.nortevan.network.request;

/**
 * Asks for the state of an order; fields may be empty.
 */
public class GoatQueryBody {
    private String orderId;
    private String fields;

    /**
     * Gson leaves out a null fields value; pass "" to send it.
     */
    public GoatQueryBody(String orderId, String fields) {
        this.orderId = orderId;
        this.fields = fields;
    }
}
