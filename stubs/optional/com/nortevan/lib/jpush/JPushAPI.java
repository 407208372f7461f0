// Compile-only declaration of the JPush push library, a module not bundled in this build: javac reads it but
// writes no class, so Clazz.isDependency answers false at run time and these bodies never run.
package com.nortevan.lib.jpush;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class JPushAPI {

    public static JPushAPI getInstance() {
        throw new UnsupportedOperationException();
    }

    public boolean enable(Context context) {
        return false;
    }

    public void init(Application application, boolean debug) {
        throw new UnsupportedOperationException();
    }

    public void jPluginInterfaceOnCreate(Activity activity) {
        throw new UnsupportedOperationException();
    }

    public void jPluginInterfaceOnStart(Activity activity) {
        throw new UnsupportedOperationException();
    }

    public void jPluginInterfaceOnStop(Activity activity) {
        throw new UnsupportedOperationException();
    }

    public String getRegistrationID(Context context) {
        throw new UnsupportedOperationException();
    }
}
