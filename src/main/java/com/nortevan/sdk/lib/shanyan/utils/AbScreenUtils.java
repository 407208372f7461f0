package com.nortevan.sdk.lib.shanyan.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen-size helpers for the one-key login page, whose builder takes sizes in dp.
 */
public class AbScreenUtils {

    public static int dp2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Screen width in dp when isDp is true, otherwise in px.
     */
    public static int getScreenWidth(Context context, boolean isDp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (isDp) {
            // For example, 1080 px at density 3 gives 360 dp. Adding 0.5 rounds to the nearest dp.
            return (int) (dm.widthPixels / dm.density + 0.5f);
        }
        return dm.widthPixels;
    }
}
