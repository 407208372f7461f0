// Compile-only declaration of the Baidu conversion plug-in, a module not bundled in this build: javac reads it but
// writes no class, so Clazz.isDependency answers false at run time and these bodies never run.
package com.nortevan.plugin.baidu;

import android.content.Context;

public class GoatBaidu {

    public static boolean enable(Context context) {
        return false;
    }

    public static void init(Context context, boolean debug) {
        throw new UnsupportedOperationException();
    }

    public static void trackRegisterEvent() {
        throw new UnsupportedOperationException();
    }

    public static void trackRevenueEvent(String amount) {
        throw new UnsupportedOperationException();
    }

    public static void trackCreateRoleEvent() {
        throw new UnsupportedOperationException();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        throw new UnsupportedOperationException();
    }
}
