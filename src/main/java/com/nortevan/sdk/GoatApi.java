/*
 * A process-wide singleton that extends CnApiImpl and adds optional SDKs (ShanYan, MMY, TapTap,
 * ipayNow, Wx), using Clazz.isDependency or each SDK's enable check to decide which to use. Login,
 * pay, real-name and user-center screens are opened by starting GoatActivity with a "UiMode" extra
 * that names the fragment to show. Before the login, real-name and pay screens open, the caller's
 * dispatcher is stored in CallbackManager. Login and lifecycle state live in public static fields.
 * initActivity must run before startLogin, because startLogin reads mActivity.
 */
package com.nortevan.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.phone.Device;
import com.nortevan.base.reflection.Clazz;
import com.nortevan.base.utils.MetaData;
import com.nortevan.base.utils.Utils;
import com.nortevan.bean.GoatPay;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.GoatWsApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;
import com.nortevan.open.interfaces.CnApiImpl;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.bean.GoatUpdateApp;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.QueryOrderManager;
import com.nortevan.sdk.ipaynow.GoatIPayNow;
import com.nortevan.sdk.lib.floatingview.FloatingView;
import com.nortevan.sdk.lib.shanyan.ShanYanSDKApi;
import com.nortevan.sdk.lib.shanyan.callback.LoginCallback;
import com.nortevan.sdk.lib.shanyan.utils.ConfigUtils;
import com.nortevan.sdk.mmy.MMYSDKApi;
import com.nortevan.sdk.taptap.TapTapSDKApi;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.auth.LoginFgt;
import com.nortevan.sdk.ui.fgts.notice.UpdateAppFgt;
import com.nortevan.sdk.ui.fgts.pay.PayFgt;
import com.nortevan.sdk.ui.fgts.realname.PlayMustRealNameFgt;
import com.nortevan.sdk.ui.fgts.usercenter.UserCenterFgt;
import com.nortevan.sdk.utils.countdowntimer.CountDownTimerManager;
import com.nortevan.sdk.wxapi.WxApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;

public class GoatApi extends CnApiImpl {

    private static final String TAG = "GoatApi";

    private static GoatApi INSTANCE;

    /**
     * Set true by showChangeAccount; every quickLogin outcome and onDestroy set it back to false.
     */
    public static boolean SWITCH_ACCOUNT_MODE = false;

    /**
     * Set by initActivity. startLogin dereferences it, so calling startLogin before initActivity
     * throws a NullPointerException.
     */
    public static Activity mActivity;

    /**
     * In this class it becomes true only when quickLogin's token refresh succeeds; logout and
     * onDestroy clear it.
     */
    public static boolean IS_LOGIN_STATE = false;

    public static GoatRole goatRole;
    /**
     * Counts activities that have started but not stopped. onStart adds one, onStop subtracts one
     * and pauses the countdown at zero, and onDestroy resets the count to 0.
     */
    private static int activityActive;
    public static float floatX = 0;
    public static volatile float floatY = 60;

    /**
     * The second check inside the lock means two threads arriving here together still create only
     * one instance.
     */
    public static GoatApi getInstance() {
        if (INSTANCE == null) {
            synchronized (GoatApi.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GoatApi();
                }
            }
        }
        return INSTANCE;
    }

    private GoatApi() {
    }

    @Override
    public void initApplication(Application application, GoatEnv env, GoatActivityLifecycleCallbacks activityLifecycleCallbacks) {
        super.initApplication(application, env, activityLifecycleCallbacks);

        // ShanYan is set up only when its enable check passes. Its second argument is true only
        // for the SANDBOX or FEATURE environments.
        if (ShanYanSDKApi.getInstance().enable(application.getApplicationContext())) {
            ShanYanSDKApi.getInstance().initSDK(application.getApplicationContext(), env == GoatEnv.SANDBOX || env == GoatEnv.FEATURE);
        }
        // MMY is initialised with the Application only when its dependency is present.
        if (Clazz.isDependency(Clazz.Name.SDK_MMY)) {
            MMYSDKApi.getInstance().initSDK(application);
        }
    }

    @Override
    public void initActivity(final Activity activity, final GoatIDispatcher<None> mIDispatcherCallback) {
        super.initActivity(activity, mIDispatcherCallback);

        // Stored first so that startLogin can later open its screens from this activity.
        mActivity = activity;
        WxApi.getInstance().init(activity);           //Wx SDK
        if (iPayNowEnable()) {
            GoatIPayNow.getInstance().init(activity); //ipayNow SDK
        }
        /** 继续验证本地储存还未发送到后台的订单 */
        QueryOrderManager.getInstance().verifyLocalOrders();

        // Success is reported once verifyLocalOrders returns, before the TapTap setup and the
        // update check. The caller does not wait for either of them.
        GoatIDispatcherManager.getInstance().onSuccess(mIDispatcherCallback, "初始化成功", null);

        if (Clazz.isDependency(Clazz.Name.SDK_TAPTAP) && TapTapSDKApi.getInstance().enable(activity)) {
            TapTapSDKApi.getInstance().initSDK(activity);
        }

        // new Handler() binds to the calling thread's Looper, so initActivity has to run on a
        // thread that has one. The update request is sent 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GoatHttpApi.updateApp(activity, new GoatIDispatcherCallback<JsonObject>() {
                    @Override
                    public void onSuccess(String message, JsonObject data) {
                        GoatUpdateApp goatUpdateApp = null;
                        try {
                            Gson gson = new Gson();
                            // If parsing fails, goatUpdateApp stays null and no update screen is
                            // opened.
                            goatUpdateApp = gson.fromJson(data, GoatUpdateApp.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, "检查版本更新数据异常");
                        }
                        if (goatUpdateApp != null) {
                            int versionCode = Device.getVersionCode(activity);
                            // Opens the update screen when the installed version code is below
                            // either the forced or the optional update version. For example,
                            // installed 5 with force 3 and update 6 opens it, because 5 < 6.
                            if (versionCode < goatUpdateApp.getForceUpdateVersion() || versionCode < goatUpdateApp.getUpdateVersion()) {
                                Intent intent = new Intent(activity, GoatActivity.class);
                                intent.putExtra("UiMode", UpdateAppFgt.class.getSimpleName());
                                intent.putExtra("GoatUpdate", goatUpdateApp);
                                activity.startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        Log.d(TAG, "检查版本更新onFailure：" + errCode + "，" + errMsg);
                    }

                    @Override
                    public void onError(Exception e) {
                        // The exception passed in may be null, so it is checked before use.
                        if (e != null) {
                            Log.d(TAG, "检查版本更新onError：" + e.getMessage());
                        }
                    }
                });
            }
        }, 2000);
    }

    @Override
    public void showChangeAccount(Activity context, GoatIDispatcher<GoatUser> mIDispatcherCallback) {
        // Stores the caller in CallbackManager for the login flow, then goes straight to
        // startLogin in switch-account mode, skipping the stored-token path that quickLogin tries.
        CallbackManager.getInstance().setApiLoginBasicCallback(mIDispatcherCallback);

        SWITCH_ACCOUNT_MODE = true;
        getInstance().startLogin();
    }

    @Override
    public void apiConsumeOrders(Activity activity, GoatIDispatcher<None> mIDispatcherCallback) {
        /** 重新验证本地储存还未发送到后台的订单 */
        QueryOrderManager.getInstance().verifyLocalOrders();
        GoatIDispatcherManager.getInstance().onSuccess(mIDispatcherCallback, "恢复订单成功", null);
    }

    /**
     * 必实名认证sdk
     */
    @Override
    public void showPlayMustRealNameAuth(Activity activity, GoatIDispatcher<GoatUser> mIDispatcherCallback) {
        GoatUser goatUser = AccessUserStorage.getAuthUser(activity);
        // If the stored user is already authenticated, this returns without answering the
        // dispatcher at all.
        if (goatUser.isAuthentication()) return;

        CallbackManager.getInstance().setApiRealNameBasicCallback(mIDispatcherCallback);
        Intent intent = new Intent(activity, GoatActivity.class);
        intent.putExtra("UiMode", PlayMustRealNameFgt.class.getSimpleName());
        activity.startActivity(intent);
    }

    @Override
    public void quickLogin(Activity activity, GoatIDispatcher<GoatUser> mIDispatcherCallback) {
        // Calls that come too soon after the last one, as judged by Utils.isNormalClick, are
        // dropped without answering the dispatcher.
        if (!Utils.isNormalClick()) {
            Log.d(TAG, "连续调用或点击quickLogin");
            return;
        }

        CallbackManager.getInstance().setApiLoginBasicCallback(mIDispatcherCallback);

        // With a stored user, this refreshes the access token through GoatIDispatcherWithLoading.
        // Without one, it goes straight to startLogin.
        if (AccessUserStorage.exist(activity)) {
            PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "quick_login");

            GoatHttpApi.accessToken(activity, new GoatIDispatcherWithLoading<>(activity, new GoatIDispatcherCallback<GoatUser>() {
                @Override
                public void onSuccess(String message, GoatUser data) {
                    // The login flag and the plugin unique id are set before the caller is
                    // answered, so the caller's callback already sees IS_LOGIN_STATE as true.
                    IS_LOGIN_STATE = true;
                    SWITCH_ACCOUNT_MODE = false;
                    PluginManager.getInstance().getCnPluginIDispatcher().setUniqueId(activity, data.getUserId());
                    GoatIDispatcherManager.getInstance().onSuccess(mIDispatcherCallback, message, data);
                    CountDownTimerManager.getInstance().startCountDownTimer();
                    GoatWsApi.wsLoginOut(activity);

                    FloatingView.get().add();
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    // A failure or an error discards the stored user, so the next quickLogin takes
                    // the no-stored-user branch. Both then fall back to the full login flow.
                    AccessUserStorage.clear(activity);
                    SWITCH_ACCOUNT_MODE = false;
                    startLogin();
                }

                @Override
                public void onError(Exception exception) {
                    AccessUserStorage.clear(activity);
                    SWITCH_ACCOUNT_MODE = false;
                    startLogin();
                }
            }));
        } else {
            SWITCH_ACCOUNT_MODE = false;
            startLogin();
        }
    }

    @Override
    public void pay(final Activity activity, GoatPay goatPay, final GoatIDispatcher<JsonObject> mIDispatcherCallback) {
        // When MMY is present, payment goes entirely through MMYSDKApi. Otherwise the order and
        // dispatcher are stored in CallbackManager for the pay screen opened next.
        if (Clazz.isDependency(Clazz.Name.SDK_MMY)) {
            MMYSDKApi.getInstance().goPay(activity, goatPay, mIDispatcherCallback);
        } else {

            CallbackManager.getInstance().setGoatPay(goatPay);
            CallbackManager.getInstance().setApiPayBasicCallback(mIDispatcherCallback);

            Intent intent = new Intent(activity, GoatActivity.class);
            intent.putExtra("UiMode", PayFgt.class.getSimpleName());
            activity.startActivity(intent);
        }
    }

    @Override
    public void showUserCenter(Activity activity, GoatRole goatRole) {
        // The role passed in travels in the intent; the static goatRole field that gameRole keeps
        // is not used here.
        Intent intent = new Intent(activity, GoatActivity.class);
        intent.putExtra("UiMode", UserCenterFgt.class.getSimpleName());
        intent.putExtra("GoatRole", goatRole);
        activity.startActivity(intent);
    }

    @Override
    public void gameRole(Activity activity, GoatRole goatRole, HashMap<String, String> data) {
        super.gameRole(activity, goatRole, data);

        // Holds the role most recently reported through gameRole.
        GoatApi.goatRole = goatRole;
    }

    @Override
    public void showFloatWindow(Activity activity) {
        super.showFloatWindow(activity);

        FloatingView.get().add();
    }

    @Override
    public void dismissFloatWindow(Activity activity) {
        super.dismissFloatWindow(activity);

        FloatingView.get().remove();
    }

    @Override
    public void onStart(Activity activity) {
        // Every start increments the count and resumes the countdown. The timer is paused only
        // when the last started activity stops.
        activityActive++;
        Log.d(TAG, "程序从后台唤醒");
        CountDownTimerManager.getInstance().resume();
        super.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        FloatingView.get().add();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        // Pausing removes only the main floating view. dismissFloatWindow and onDestroy call
        // remove() instead.
        FloatingView.get().removeMainView();
    }

    @Override
    public void onStop(Activity activity) {
        // The pre-decrement means the test sees the count after this stop. With one started
        // activity the count goes 1 -> 0 and the timer pauses.
        if (--activityActive == 0) {
            Log.i(TAG, "程序进入后台");
            CountDownTimerManager.getInstance().pause();
        }
        super.onStop(activity);
    }

    @Override
    public void logout(Activity activity, GoatIDispatcher<None> mIDispatcherCallback) {
        // Local login state and the countdown are cleared before the parent logout runs. The
        // websocket, the floating view and the TapTap session are closed after it.
        IS_LOGIN_STATE = false;
        CountDownTimerManager.getInstance().stop();
        CountDownTimerManager.getInstance().setShowRN(false);

        super.logout(activity, mIDispatcherCallback);

        GoatWsApi.close();
        FloatingView.get().removeMainView();
        if (Clazz.isDependency(Clazz.Name.SDK_TAPTAP) && TapTapSDKApi.getInstance().enable(activity)) {
            TapTapSDKApi.getInstance().logout();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // Resets the static login flags and the activity counter, so a later initActivity begins
        // from the field defaults.
        super.onDestroy(activity);
        IS_LOGIN_STATE = false;
        WxApi.getInstance().onDestroy(activity);
        if (iPayNowEnable()) {
            GoatIPayNow.getInstance().onDestroy();
        }
        CountDownTimerManager.getInstance().stop();
        activityActive = 0;
        GoatWsApi.destroy();
        SWITCH_ACCOUNT_MODE = false;
        FloatingView.get().remove();
    }

    ///////////////////////////////

    public void startLogin() {
        // Tries ShanYan's login first when it is enabled. Success is answered through
        // ConfigUtils.apiSuccessCallback, while a failure or an error falls back to the LoginFgt
        // screen.
        if (ShanYanSDKApi.getInstance().enable(mActivity.getApplicationContext())) {
            ShanYanSDKApi.getInstance().openLoginAuth(mActivity, false, new LoginCallback() {
                @Override
                public void onLoginSuccess(String message, GoatUser data) {
                    GoatIDispatcherManager.getInstance().onSuccess(ConfigUtils.apiSuccessCallback, message, data);
                }

                @Override
                public void onLoginFailure(int errCode, String errMsg) {
                    doNormalLogin(mActivity);
                }

                @Override
                public void onLoginError(Exception exception) {
                    doNormalLogin(mActivity);
                }
            });
        } else {
            doNormalLogin(mActivity);
        }
    }

    private void doNormalLogin(Context context) {
        // Callers here pass mActivity, which is an Activity, so startActivity runs without
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(context, GoatActivity.class);
        intent.putExtra("UiMode", LoginFgt.class.getSimpleName());
        context.startActivity(intent);
    }

    ///////////////////////////////
    public boolean iPayNowEnable() {
        // Decided by Clazz.isDependency alone, with no metadata check, unlike isWXEnable.
        return Clazz.isDependency(Clazz.Name.SDK_IPAYNOW);
    }

    public boolean isWXEnable(Context context) {
        // A null or empty WX_APP_ID means disabled. initActivity calls WxApi init without
        // consulting this check.
        String appId = MetaData.getInstance(context).getValue(MetaData.MetaDataKey.WX_APP_ID);
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        return true;
    }
}
