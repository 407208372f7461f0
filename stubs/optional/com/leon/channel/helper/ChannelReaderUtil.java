// Compile-only declaration of the VasDolly channel reader, a module not bundled in this build: javac reads it but
// writes no class, so Clazz.isDependency answers false at run time and these bodies never run.
package com.leon.channel.helper;

import android.content.Context;

public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        throw new UnsupportedOperationException();
    }
}
