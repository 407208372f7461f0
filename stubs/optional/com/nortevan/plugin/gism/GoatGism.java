// Compile-only declaration of the GISM analytics plug-in, a module not bundled in this build: javac reads it but
// writes no class, so Clazz.isDependency answers false at run time and these bodies never run.
package com.nortevan.plugin.gism;

import android.app.Application;
import android.content.Context;

public class GoatGism {

    public static boolean enable(Context context) {
        return false;
    }

    public static void init(Application application, boolean debug) {
        throw new UnsupportedOperationException();
    }

    public static void onAppActive() {
        throw new UnsupportedOperationException();
    }

    public static void trackRegisterEvent(String userType) {
        throw new UnsupportedOperationException();
    }

    public static void trackRevenueEvent(String amount, String skuDesc, String payWay, String currency) {
        throw new UnsupportedOperationException();
    }

    public static void trackCreateRoleEvent() {
        throw new UnsupportedOperationException();
    }

    public static void onExit() {
        throw new UnsupportedOperationException();
    }
}
