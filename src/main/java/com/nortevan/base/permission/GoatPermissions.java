package com.nortevan.base.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fluent runtime-permission request: with(activity).permission(...).request(callback).
 * The system answers through the activity's onRequestPermissionsResult, which the host forwards
 * to GoatSDK; from there onRequestPermissionsResult below completes the pending request.
 */
public final class GoatPermissions {

    /**
     * Results arriving with any other code are ignored.
     */
    private static final int REQUEST_CODE = 1024;

    /**
     * Only one request can be on screen at a time, so a single pending slot is enough.
     */
    private static GoatPermissions sPending;

    private final Activity mActivity;
    private final List<String> mPermissions = new ArrayList<>();
    private boolean mConstant;
    private OnPermission mCallback;

    private GoatPermissions(Activity activity) {
        mActivity = activity;
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!Permission.checkPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static GoatPermissions with(Activity activity) {
        return new GoatPermissions(activity);
    }

    /**
     * Denied permissions are asked for again until they are granted or the user chooses
     * "don't ask again".
     */
    public GoatPermissions constantRequest() {
        mConstant = true;
        return this;
    }

    public GoatPermissions permission(String... permissions) {
        // Duplicates are kept, so a permission passed twice is checked, asked for and reported
        // twice.
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermission callback) {
        // Throws before the callback is stored, so an undeclared permission never reaches the
        // callback.
        checkManifest();
        mCallback = callback;
        List<String> denied = getDenied();
        // Below API 23 everything declared in the manifest is granted at install time.
        if (denied.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // An empty permission list also ends here, with isAll true.
            mCallback.hasPermission(mPermissions, true);
            return;
        }
        ask(denied);
    }

    /**
     * Called with every permission result the host activity receives; other request codes are
     * ignored.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GoatPermissions pending = sPending;
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        // Cleared before onResult, so a repeated ask from constantRequest can store the same
        // request again.
        sPending = null;
        pending.onResult();
    }

    private void ask(List<String> permissions) {
        // Overwrites any earlier pending request, whose callback then gets no result.
        sPending = this;
        mActivity.requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * The current grant state is read again instead of trusting grantResults, which is empty
     * when the request was interrupted.
     */
    private void onResult() {
        List<String> denied = getDenied();
        if (denied.isEmpty()) {
            mCallback.hasPermission(mPermissions, true);
            return;
        }
        // A rationale is only offered while the permission can still be asked for, so false
        // after a denial means "don't ask again".
        boolean quick = false;
        // No early exit: a single permanently denied permission sets quick for the whole result.
        for (String permission : denied) {
            if (!mActivity.shouldShowRequestPermissionRationale(permission)) {
                quick = true;
            }
        }
        // Only the denied permissions are asked again, and only while every one of them can still
        // be asked for.
        if (mConstant && !quick) {
            ask(denied);
            return;
        }
        // Requested minus denied: asking for [A, B, C] with B denied gives hasPermission([A, C],
        // false), then noPermission([B], quick).
        List<String> granted = new ArrayList<>(mPermissions);
        granted.removeAll(denied);
        // When nothing was granted, only noPermission is called.
        if (!granted.isEmpty()) {
            mCallback.hasPermission(granted, false);
        }
        mCallback.noPermission(denied, quick);
    }

    private List<String> getDenied() {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (!Permission.checkPermission(mActivity, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * A permission missing from the manifest can never be granted, so asking for it is a
     * programming error.
     */
    private void checkManifest() {
        // Stays null if the package lookup fails, which then throws as if nothing were declared.
        String[] declared = null;
        try {
            PackageInfo info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_PERMISSIONS);
            declared = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (declared == null || declared.length == 0) {
            // Null stands for the manifest declaring no permissions at all.
            throw new ManifestRegisterException(null);
        }
        List<String> declaredList = Arrays.asList(declared);
        for (String permission : mPermissions) {
            if (!declaredList.contains(permission)) {
                throw new ManifestRegisterException(permission);
            }
        }
    }
}
