package com.nortevan.network.bean;

/**
 * The server's reply envelope. errCode 0 means success; any other value is a business failure
 * described by message.
 */
public class Resp<T> {
    /**
     * Filled by Gson. A reply without errCode leaves the int at 0, so it reads as success.
     */
    private int errCode;
    private String message;
    private T data;

    public int getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
