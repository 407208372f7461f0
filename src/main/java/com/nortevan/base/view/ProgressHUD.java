/*
 * Shows and hides one shared, non-cancellable spinner over an Activity, posting every UI change to
 * that Activity's UI thread.
 */
package com.nortevan.base.view;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.kaopiz.kprogresshud.KProgressHUD;

public class ProgressHUD {
    @SuppressLint("StaticFieldLeak")
    private static KProgressHUD hud;

    public static void show(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new spinner is built only when none is on screen, so repeated show calls do
                // not stack. A finished earlier instance is simply replaced.
                if (hud == null || (hud != null && !hud.isShowing())) {
                    hud = KProgressHUD.create(activity)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                    .setCancellable(false)
                            .show();
                }
            }
        });
    }

    public static void show(final Activity activity, final String label) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hud == null || (hud != null && !hud.isShowing())) {
                    hud = KProgressHUD.create(activity)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel(label)
                            .setCancellable(false)
                            .show();
                }
            }
        });
    }

    public static void dismiss(final Activity activity) {
        // The null check runs on the caller's thread. The reference is not cleared after
        // dismissing, and a later show replaces it because isShowing is then false.
        if(hud != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hud.dismiss();
                }
            });
        }
    }
}
