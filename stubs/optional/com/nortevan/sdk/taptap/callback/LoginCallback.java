// Declaration of the TapTap login module's callback, a module not bundled in this build. Unlike the
// module's API class, it is compiled: the JVM verifier loads it to check ConfigUtils and LoginFgt.
package com.nortevan.sdk.taptap.callback;

import com.nortevan.bean.GoatUser;

public interface LoginCallback {

    void onLoginSuccess(String message, GoatUser data);

    void onLoginFailure(int errCode, String message);

    void onLoginError(Exception e);
}
