/*
 * Mirrors the Activity callbacks, each taking the host activity as its first argument so one
 * implementation can serve whichever activity forwards them. Only onKeyDown returns a value; the
 * rest are one-way notifications.
 */
package com.nortevan.open.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Lifecycle calls the host activity forwards to the SDK.
 */
public interface ActivityLifeCycle {

    /**
     * As in Activity.onCreate, savedInstanceState is null on a first launch and non-null when the
     * activity is recreated.
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onBackPressed(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Returns true when the SDK consumed the key event.
     */
    boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * As in Activity.onRequestPermissionsResult, permissions and grantResults are parallel arrays
     * of the same length.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
