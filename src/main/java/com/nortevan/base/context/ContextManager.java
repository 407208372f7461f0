/*
 * Holds the process-wide application context, a general context and the current activity in static
 * weak references, so that holding them does not keep them from being garbage collected. Each
 * getter calls get() on its field directly, so its setter must run first; otherwise the field is
 * still null and the getter throws NullPointerException.
 */
package com.nortevan.base.context;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class ContextManager {

    private static WeakReference<Context> sApplicationContextWeakReference;
    private static WeakReference<Context> sContextWeakReference;
    private static WeakReference<Activity> sActivityWeakReference;

    public static Context getApplicationContext() {
        return sApplicationContextWeakReference.get();
    }

    public static void setApplicationContext(Context context) {
        sApplicationContextWeakReference = new WeakReference<>(context);
    }

    public static Context getContext() {
        return sContextWeakReference.get();
    }

    public static void setContext(Context context) {
        sContextWeakReference = new WeakReference<>(context);
    }

    public static Activity getActivity() {
        return sActivityWeakReference.get();
    }

    public static void setActivity(Activity activity) {
        sActivityWeakReference = new WeakReference<>(activity);
    }

    /**
     * Stores one activity as both the general context and the current activity, so getContext and
     * getActivity then return the same object until either is set again.
     */
    public static void set(Activity activity) {
        setContext(activity);
        setActivity(activity);
    }

}
