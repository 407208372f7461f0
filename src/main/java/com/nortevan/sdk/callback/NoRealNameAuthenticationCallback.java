/*
 * Single-method callback that hands a GoatUser on to the next step.
 */
package com.nortevan.sdk.callback;

import com.nortevan.bean.GoatUser;

public interface NoRealNameAuthenticationCallback {
    void nextStep(GoatUser goatUser);
}
