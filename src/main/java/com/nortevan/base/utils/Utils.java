package com.nortevan.base.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class Utils {

    /**
     * Calls closer together than this are treated as a repeated tap.
     */
    private static final long MIN_CLICK_INTERVAL = 1000;

    /**
     * Process-wide, so an accepted tap on one control blocks taps on every other for a second.
     */
    private static long sLastClickTime;

    /**
     * Returns false when the previous accepted call was less than a second ago.
     */
    public static boolean isNormalClick() {
        long now = System.currentTimeMillis();
        // Accepted at 5000 ms: a call at 5999 is rejected, one at 6000 accepted. Rejected calls
        // leave the timestamp unchanged.
        if (now - sLastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }

    public static boolean isScreenLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String base64Encode(String text) {
        // NO_WRAP keeps the output on one line, without the line breaks the default flags insert.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String base64Decode(String text) {
        // DEFAULT decoding also accepts wrapped input; malformed Base64 throws
        // IllegalArgumentException.
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * A directory under the app's external files dir (no storage permission needed), or under
     * the internal files dir when external storage is unavailable. It is created if missing.
     */
    public static String getFilePath(Context context, String subDir) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, subDir);
        if (!dir.exists()) {
            // The result of mkdirs is ignored, so the path is returned even if the directory could
            // not be made.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static int getPixelsFromDp(Context context, int dp) {
        // Rounds to nearest: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Only views whose layout params support margins are changed.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
