/*
 * Hosts the OPPO plug-in inside an ordinary activity. The plug-in object exists from construction,
 * while its activity bridge is only built in onCreate and then receives every lifecycle, result,
 * focus, configuration and saved-state callback. Going up (create, start, restart, resume), the
 * activity's super call runs before the bridge. Going down (pause, stop, destroy), the bridge runs
 * before super. So the bridge always sees the activity in the state it is entering or still
 * leaving.
 */
package com.talvalio.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.talvalio.dingdingmao.OppoPluginActivity;
import com.talvalio.dingdingmao.OppoSdkEnginePlugin;

/**
 * The channel host's part and no more: it creates the OPPO plug-in and its activity bridge, starts
 * the plug-in, and forwards its own lifecycle, results and permission results to the bridge. The
 * plug-in reports login, pay and logout to the host stand-in (ChannelSdkManager and
 * ChannelListenerContainer in stubs/host).
 */
public class HostActivity extends Activity {
    private final OppoSdkEnginePlugin plugin = new OppoSdkEnginePlugin();
    /**
     * Null until onCreate. Every forwarding method dereferences it, so it relies on Android
     * delivering onCreate before any other callback.
     */
    private OppoPluginActivity pluginActivity;

    /**
     * Returns the same instance for the activity's whole life, but that instance is only
     * initialized once onCreate has run. The launcher calls login on it only after setup.
     */
    public OppoSdkEnginePlugin getPlugin() {
        return plugin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pluginActivity = new OppoPluginActivity(this);
        // The application is handed over before the activity, and the bridge's onCreate comes
        // last, after both initializations.
        plugin.initApplication(getApplication());
        plugin.initActivity(this);
        pluginActivity.onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        pluginActivity.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        pluginActivity.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pluginActivity.onResume();
    }

    @Override
    protected void onPause() {
        pluginActivity.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        pluginActivity.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        pluginActivity.onDestroy();
        // The plug-in's own teardown follows the bridge's and runs before super, while the
        // activity is not yet destroyed.
        plugin.onDestory(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pluginActivity.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pluginActivity.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        pluginActivity.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        pluginActivity.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        pluginActivity.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        pluginActivity.onSaveInstanceState(outState);
    }
}
