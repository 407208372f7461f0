// Compile-only declaration of the TTAd ad library, a module not bundled in this build: javac reads it but
// writes no class, so Clazz.isDependency answers false at run time and these bodies never run.
package com.nortevan.lib.TTAdSdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nortevan.bean.GoatRole;
import com.nortevan.interfaces.GoatAdDisplayListener;
import com.nortevan.interfaces.GoatAdLoadListener;

public class TTAdSdkAPI {

    public static TTAdSdkAPI getInstance() {
        throw new UnsupportedOperationException();
    }

    public boolean enable(Context context) {
        return false;
    }

    public void init(Application application, boolean debug) {
        throw new UnsupportedOperationException();
    }

    public void loadAd(Activity activity, String pointIdentify, String serverID, String roleID, GoatAdLoadListener listener) {
        throw new UnsupportedOperationException();
    }

    public void showAd(Activity activity, String pointIdentify, GoatRole goatRole, GoatAdDisplayListener listener) {
        throw new UnsupportedOperationException();
    }
}
