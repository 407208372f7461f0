// Compile-only declaration of the TapTap login module, a module not bundled in this build: javac reads it but
// writes no class, so Clazz.isDependency answers false at run time and these bodies never run.
package com.nortevan.sdk.taptap.callback;

import com.nortevan.bean.GoatUser;

public interface LoginCallback {

    void onLoginSuccess(String message, GoatUser data);

    void onLoginFailure(int errCode, String message);

    void onLoginError(Exception e);
}
