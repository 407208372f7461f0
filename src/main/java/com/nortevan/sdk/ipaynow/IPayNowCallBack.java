package com.nortevan.sdk.ipaynow;

/**
 * The interface I pay now call back.
 */
public interface IPayNowCallBack {
    /**
     * On success.
     */
    void onSuccess();

    /**
     * On failure.
     *
     * @param code the code
     * @param msg  the msg
     */
    void onFailure(String code, String msg);

    /**
     * On error.
     *
     * @param e the Exception
     */
    void onError(Exception e);
}
