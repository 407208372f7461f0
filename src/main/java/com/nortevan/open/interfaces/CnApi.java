/*
 * Declares the China-region SDK operations on top of Api and ActivityLifeCycle. These cover SMS
 * codes and phone binding, user info, account switching, real-name authentication, forum and
 * user-center screens, platform lookup and per-activity setup. Asynchronous results come back
 * through a GoatIDispatcher typed with the result bean.
 */
package com.nortevan.open.interfaces;

import android.app.Activity;
import android.content.Context;

import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcher;

public interface CnApi
        extends Api, ActivityLifeCycle {

    /**
     * veriCode is the code sent to the phone by an earlier sendSms call.
     */
    void bindPhone(final Activity activity, String phone, String veriCode, GoatIDispatcher<GoatUser> apiBasicCallback);

    void sendSms(final Activity activity, String phone, GoatIDispatcher<None> apiBasicCallback);

    void showBBS(Activity activity);

    void getUserInfo(Activity activity, GoatIDispatcher<GoatUserInfo> apiBasicCallback);

    void showChangeAccount(Activity activity, GoatIDispatcher<GoatUser> apiBasicCallback);

    void showPlayMustRealNameAuth(Activity activity, GoatIDispatcher<GoatUser> apiBasicCallback);

    String getPlatform(final Context context);

    void initActivity(Activity activity, GoatIDispatcher<None> apiBasicCallback);

    void showUserCenter(Activity activity, GoatRole goatRole);
}
