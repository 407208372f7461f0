/*
 * Receives the outcome of a phone-number prefetch.
 */
package com.nortevan.sdk.lib.shanyan.callback;

public interface ShanYanCallback {

    void onSuccess(String result);
    void onFailure(int code,String result);
    void onError(Exception e);
}
