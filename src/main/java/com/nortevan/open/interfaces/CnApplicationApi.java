package com.nortevan.open.interfaces;

import android.app.Application;
import android.content.res.Configuration;

/**
 * Application-level hooks for channel SDKs, called from GoatApplication.
 */
public interface CnApplicationApi {

    /**
     * Runs from the Application's attachBaseContext, before its onCreate.
     */
    void channelAttachBaseContext(Application base);

    void channelOnCreate();

    void channelOnConfigurationChanged(Configuration configuration);

    void channelOnTerminate();
}
