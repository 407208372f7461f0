// Stand-in for the channel host's activity bridge (outside code, not served): a plain base class
// the host calls from its activity; plug-ins override what they need.
package com.talvalio.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class IPluginActivity {

    /**
     * The host activity this bridge belongs to; start and finish requests go to it unless a
     * plug-in overrides them.
     */
    protected final Activity mActivity;

    public IPluginActivity(Activity activity) {
        mActivity = activity;
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    public void startActivity(Intent intent, Bundle options) {
        mActivity.startActivity(intent, options);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        mActivity.startActivityForResult(intent, requestCode);
    }

    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        mActivity.startActivityForResult(intent, requestCode, options);
    }

    public void finish() {
        mActivity.finish();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
