package com.nortevan.open;

import android.app.Application;

/**
 * Activity lifecycle hook a game may hand to initApplication; the SDK only passes it along.
 */
public interface GoatActivityLifecycleCallbacks extends Application.ActivityLifecycleCallbacks {
}
