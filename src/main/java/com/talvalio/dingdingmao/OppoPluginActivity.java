/*
 * Adapts a host Activity to the plugin activity base class by forwarding its lifecycle and
 * callback events to the GoatSDK singleton. The activity given to the constructor is kept and
 * passed with each forwarded call, so one instance serves one activity. For focus, permission and
 * saved-state events, the base class handling runs first and the SDK's handling runs after it.
 */
package com.talvalio.dingdingmao;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nortevan.sdk.GoatSDK;
import com.talvalio.sdk.plugin.IPluginActivity;

/**
 * @ProjectName: com.talvalio.dingdingmao
 * @ClassName: OppoPluginActivity
 * @Description: 对生命周期和回调进行管理。
 */

public class OppoPluginActivity extends IPluginActivity {
    /**
     * Set once by the constructor and passed to every GoatSDK call below; the same activity also
     * goes to the base constructor.
     */
    private Activity activity;

    public OppoPluginActivity(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * No SDK setup happens here; GoatSDK is started in OppoSdkEnginePlugin.initApplication and initActivity.
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {
        // Each lifecycle callback from here to onDestroy forwards to the GoatSDK method of the
        // same name and does no work of its own, so the SDK's timing follows the host's calls
        // exactly.
        GoatSDK.getInstance().onStart(activity);
    }

    @Override
    public void onRestart() {
        GoatSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onResume() {
        GoatSDK.getInstance().onResume(activity);
    }

    @Override
    public void onPause() {
        GoatSDK.getInstance().onPause(activity);
    }

    @Override
    public void onStop() {
        GoatSDK.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy() {
        GoatSDK.getInstance().onDestroy(activity);
    }

    @Override
    public void startActivity(Intent intent) {

    }

    @Override
    public void startActivity(Intent intent, Bundle options) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {

    }

    @Override
    public void finish() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GoatSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        GoatSDK.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        GoatSDK.getInstance().onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Base class handling runs before the SDK sees the event; permission results and saved
        // state follow the same order.
        super.onWindowFocusChanged(hasFocus);
        GoatSDK.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GoatSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GoatSDK.getInstance().onSaveInstanceState(activity, outState);
    }
}
