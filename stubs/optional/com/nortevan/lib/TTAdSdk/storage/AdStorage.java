// Compile-only declaration of the TTAd ad library, a module not bundled in this build: javac reads it but
// writes no class, so Clazz.isDependency answers false at run time and these bodies never run.
package com.nortevan.lib.TTAdSdk.storage;

import android.content.Context;

public class AdStorage {

    public static void getAdPositions(Context context) {
        throw new UnsupportedOperationException();
    }
}
