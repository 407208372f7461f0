// Compile-only declaration of the MMY channel module, a module not bundled in this build: javac reads it but
// writes no class, so Clazz.isDependency answers false at run time and these bodies never run.
package com.nortevan.sdk.mmy;

import android.app.Activity;
import android.app.Application;

import com.google.gson.JsonObject;
import com.nortevan.bean.GoatPay;
import com.nortevan.interfaces.GoatIDispatcher;

public class MMYSDKApi {

    public static MMYSDKApi getInstance() {
        throw new UnsupportedOperationException();
    }

    public void initSDK(Application application) {
        throw new UnsupportedOperationException();
    }

    public void goPay(Activity activity, GoatPay goatPay, GoatIDispatcher<JsonObject> iDispatcher) {
        throw new UnsupportedOperationException();
    }
}
