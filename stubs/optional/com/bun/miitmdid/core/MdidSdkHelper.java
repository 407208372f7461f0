// Compile-only declaration of the MSA OAID SDK, a module not bundled in this build: javac reads it but
// writes no class, so Clazz.isDependency answers false at run time and these bodies never run.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        throw new UnsupportedOperationException();
    }
}
