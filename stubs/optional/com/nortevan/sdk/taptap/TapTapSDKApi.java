// Compile-only declaration of the TapTap login module, a module not bundled in this build: javac reads it but
// writes no class, so Clazz.isDependency answers false at run time and these bodies never run.
package com.nortevan.sdk.taptap;

import android.app.Activity;
import android.content.Context;

import com.nortevan.sdk.taptap.callback.LoginCallback;

public class TapTapSDKApi {

    public static TapTapSDKApi getInstance() {
        throw new UnsupportedOperationException();
    }

    public boolean enable(Context context) {
        return false;
    }

    public void initSDK(Activity activity) {
        throw new UnsupportedOperationException();
    }

    public void login(Activity activity, LoginCallback callback) {
        throw new UnsupportedOperationException();
    }

    public void logout() {
        throw new UnsupportedOperationException();
    }
}
