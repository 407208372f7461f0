/*
 * Receives the outcome of a one-key login or a phone binding.
 */
package com.nortevan.sdk.lib.shanyan.callback;

import com.nortevan.bean.GoatUser;

public interface LoginCallback {

    void onLoginSuccess(String message, GoatUser data);
    void onLoginFailure(int errCode, String message);
    void onLoginError(Exception e);
}
