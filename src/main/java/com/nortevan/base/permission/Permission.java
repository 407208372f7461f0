package com.nortevan.base.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class Permission {

    /**
     * Checks the calling process, so it works on every API level: below 23 a permission declared
     * in the manifest is always granted.
     */
    public static boolean checkPermission(Context context, String permission) {
        // Uses this process's pid and uid, so any Context passed in reports the app's own grant
        // state.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
