// Compile-only declaration of the Kuaishou analytics plug-in, a module not bundled in this build: javac reads it but
// writes no class, so Clazz.isDependency answers false at run time and these bodies never run.
package com.nortevan.plugin.kuaishou;

import android.app.Activity;
import android.content.Context;

public class GoatKuaiShou {

    public static boolean enable(Context context) {
        return false;
    }

    public static void init(Activity activity, boolean debug) {
        throw new UnsupportedOperationException();
    }

    public static void onAppActive() {
        throw new UnsupportedOperationException();
    }

    public static void trackRegisterEvent() {
        throw new UnsupportedOperationException();
    }

    public static void trackRevenueEvent(String amount) {
        throw new UnsupportedOperationException();
    }

    public static void trackCreateRoleEvent(String roleName) {
        throw new UnsupportedOperationException();
    }

    public static void onResume(Activity activity) {
        throw new UnsupportedOperationException();
    }

    public static void onPause(Activity activity) {
        throw new UnsupportedOperationException();
    }
}
