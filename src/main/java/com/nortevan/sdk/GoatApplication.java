/*
 * Installs MultiDex first, then forwards each of the Application's four lifecycle callbacks to a
 * matching channel hook on the GoatApi singleton, calling super first each time.
 */
package com.nortevan.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

public class GoatApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Placed in attachBaseContext, ahead of the GoatApi call, so MultiDex is installed before
        // that code runs.
        MultiDex.install(this);

        GoatApi.getInstance().channelAttachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        GoatApi.getInstance().channelOnCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        GoatApi.getInstance().channelOnConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        GoatApi.getInstance().channelOnTerminate();
    }
}
