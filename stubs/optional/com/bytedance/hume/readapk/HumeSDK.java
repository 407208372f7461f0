// Compile-only declaration of the Hume APK channel reader, a module not bundled in this build: javac reads it but
// writes no class, so Clazz.isDependency answers false at run time and these bodies never run.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        throw new UnsupportedOperationException();
    }
}
