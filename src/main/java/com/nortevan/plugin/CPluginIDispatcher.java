package com.nortevan.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.nortevan.bean.GoatQueryOrder;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;

import java.util.HashMap;

/**
 * SDK events forwarded to the analytics plugins (register, revenue, role creation, lifecycle).
 */
public interface CPluginIDispatcher {

    /**
     * Receives the same env and callbacks as Api.initApplication.
     */
    void initApplication(Application application, GoatEnv env, GoatActivityLifecycleCallbacks activityLifecycleCallbacks);

    void initActivity(Activity activity);

    /**
     * Tells the plugins which user the following events belong to.
     */
    void setUniqueId(Activity activity, String uniqueId);

    void trackEvent(Context context, String eventName);

    /**
     * extInfo carries extra string properties; the two-argument form sends none.
     */
    void trackEvent(Context context, String name, HashMap<String, String> extInfo);

    void trackRegisterEvent(Context context, GoatUser result);

    /**
     * extInfo travels with the order to every plugin.
     */
    void trackRevenueEvent(Context context, GoatQueryOrder result, HashMap<String, String> extInfo);

    /**
     * Only a newly created role is tracked.
     */
    void submitGameRole(Context context, GoatRole result);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Takes a Context, unlike onActivityResult, which takes an Activity.
     */
    void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);
}
