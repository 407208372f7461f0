package com.nortevan.open.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.gson.JsonObject;
import com.nortevan.bean.GoatPay;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;

import java.util.HashMap;
import java.util.Map;

/**
 * The base API a game calls: init, login, pay, role report and the SDK's own screens.
 */
public interface Api {

    /**
     * goatEnv selects the server environment, so one build can target release or sandbox.
     */
    void initApplication(Application application, GoatEnv goatEnv, GoatActivityLifecycleCallbacks callbacks);

    void quickLogin(Activity activity, GoatIDispatcher<GoatUser> apiBasicCallback);

    /**
     * The result data is the server's create-order reply.
     */
    void pay(Activity activity, GoatPay goatPay, GoatIDispatcher<JsonObject> apiBasicCallback);

    /**
     * Consumes orders that were paid but not yet delivered.
     */
    void apiConsumeOrders(Activity activity, GoatIDispatcher<None> apiBasicCallback);

    void logout(Activity activity, GoatIDispatcher<None> apiBasicCallback);

    void exitGame(Activity activity, GoatIDispatcher<None> apiBasicCallback);

    /**
     * There is no callback, so the game never learns whether the report succeeded.
     */
    void gameRole(Activity activity, GoatRole goatRole, HashMap<String, String> extraParam);

    void trackEvent(Context context, String trackEvent);

    void showFloatWindow(Activity activity);

    void dismissFloatWindow(Activity activity);

    /**
     * Opens customer service; goatRole is sent to the page.
     */
    void showCs(Activity activity, GoatRole goatRole);

    void share(Activity activity, Map<String, Object> shareInfoMap);

    void setGoatListener(GoatListener goatListener);

    void gotoMarket(Activity activity);
}
