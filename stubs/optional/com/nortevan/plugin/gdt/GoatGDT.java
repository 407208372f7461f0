// Compile-only declaration of the GDT conversion plug-in, a module not bundled in this build: javac reads it but
// writes no class, so Clazz.isDependency answers false at run time and these bodies never run.
package com.nortevan.plugin.gdt;

import android.content.Context;

public class GoatGDT {

    public static boolean enable(Context context) {
        return false;
    }

    public static void init(Context context) {
        throw new UnsupportedOperationException();
    }

    public static void setUniqueId(String uniqueId) {
        throw new UnsupportedOperationException();
    }

    public static void trackRegisterEvent(String userType) {
        throw new UnsupportedOperationException();
    }

    public static void trackRevenueEvent(String amount, String skuDesc) {
        throw new UnsupportedOperationException();
    }

    public static void trackCreateRoleEvent(String roleName) {
        throw new UnsupportedOperationException();
    }

    public static void onResume() {
        throw new UnsupportedOperationException();
    }
}
