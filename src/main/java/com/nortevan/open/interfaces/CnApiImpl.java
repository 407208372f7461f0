/*
 * Abstract base for the China-region SDK that concrete subclasses build on. initApplication sets
 * up the SDK in a fixed order: application context, Bugly crash reporting, channel and device
 * info, the HTTP client, install reporting, and then the configuration fetch. Network-backed calls
 * wrap their callback in GoatIDispatcherWithLoading and relay each outcome to the caller through
 * GoatIDispatcherManager, and the SMS and phone-binding calls also send tracking events through
 * the plugin manager. Most lifecycle, UI and channel hooks are empty. initActivity, onResume and
 * onPause record the current activity in ContextManager.
 */
package com.nortevan.open.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.nortevan.base.advertising.ChannelInfo;
import com.nortevan.base.context.ContextManager;
import com.nortevan.base.phone.Device;
import com.nortevan.base.utils.MetaData;
import com.nortevan.base.view.webview.WebDispatcher;
import com.nortevan.base.view.webview.WebViewDialogManager;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.bean.None;
import com.nortevan.event.LogManager;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.network.storage.ConfigStorage;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;
import com.nortevan.plugin.PluginManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

public abstract class CnApiImpl
        implements CnApi, CnApplicationApi {

    /**
     * Country calling code sent with every sendSms and bindPhone request.
     */
    private final String cnRegion = "86";

    @Override
    public void initApplication(Application application, GoatEnv goatEnv,
                                final GoatActivityLifecycleCallbacks callbacks) {
        final Context context = application.getApplicationContext();

        // 1. 设置ApplicationContext
        ContextManager.setApplicationContext(context);

        // 2. Bugly
        final MetaData metaData = MetaData.getInstance(context);
        // Reads the context back from ContextManager, which step 1 has just set. The third
        // argument is Bugly's debug flag, true only for the SANDBOX and FEATURE environments.
        CrashReport.initCrashReport(ContextManager.getApplicationContext(), metaData.getValue(MetaData.MetaDataKey.BUGLY_APP_ID), ((goatEnv == GoatEnv.SANDBOX) || (goatEnv == GoatEnv.FEATURE)));

        // 3. Channel Info
        ChannelInfo.init(context);

        // 4. 设备信息初始化
        Device.init(application, true);

        // 5. HttpClient
        GoatHttpApi.setTargetUnion();
        // Passes the environment by its enum name.
        GoatHttpApi.init(context, goatEnv.toString());

        // 6. Install
        if (goatEnv == GoatEnv.RELEASE) {
            // Installs are reported only in the RELEASE environment.
            LogManager.getInstance().uploadInstalls(context);
        }

        // 7. Cfg
        final String gameKey = metaData.getGameKey(goatEnv);

        // Comes after GoatHttpApi.init because fetching the configuration sends a request through
        // GoatHttpApi. The return value is ignored; a result that arrives later is read through
        // ConfigStorage.getCfg.
        ConfigStorage.initCfg(context, gameKey);
    }

    @Override
    public void initActivity(final Activity activity, final GoatIDispatcher<None> apiBasicCallback) {
        // Records this activity as the current one in ContextManager.
        ContextManager.set(activity);
    }

    @Override
    public void gameRole(final Activity activity, final GoatRole goatRole,
                         final HashMap<String, String> extraParam) {
        // Sends server and role ids and names. extraParam is not passed on, and only success is
        // logged here.
        GoatHttpApi.gameRole(activity,
                goatRole.getGoatServerId(), goatRole.getGoatServerName(),
                goatRole.getGoatRoleId(), goatRole.getGoatRoleName(),
                new GoatIDispatcherSuccess<None>() {
                    @Override
                    public void onSuccess(String message, None none) {
                        Log.i("GoatGames", "Game Role success");
                    }
                });
    }

    @Override
    public void exitGame(Activity activity, GoatIDispatcher<None> apiBasicCallback) {
        try {
            // The caller's callback runs first, then the global listener's exitGame. An exception
            // from either is caught and printed, so exitGame does not run if the callback throws.
            GoatIDispatcherManager.getInstance().onSuccess(apiBasicCallback, "Exit Game", new None());
            if (GoatIDispatcherManager.getInstance().getGoatListener() != null) {
                GoatIDispatcherManager.getInstance().getGoatListener().exitGame();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setGoatListener(GoatListener goatListener) {
        GoatIDispatcherManager.getInstance().setGoatListener(goatListener);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        // Keeps ContextManager pointing at this activity when it returns to the foreground.
        ContextManager.set(activity);
    }

    @Override
    public void onPause(Activity activity) {
        // Records the activity again as it pauses.
        ContextManager.set(activity);
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwards activity results to WebViewDialogManager, the same manager that opens the
        // customer-service page in showCs.
        WebViewDialogManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Returning false leaves the key event unconsumed.
        return false;
    }

    @Override
    public void showBBS(Activity activity) {
    }

    @Override
    public void logout(Activity activity, GoatIDispatcher<None> apiBasicCallback) {
        // The caller's callback is wrapped together with the activity, so the outcome reaches it
        // through GoatIDispatcherWithLoading.
        GoatHttpApi.logout(activity, new GoatIDispatcherWithLoading<>(activity, apiBasicCallback));
    }

    @Override
    public void trackEvent(Context context, String trackEvent) {
    }

    @Override
    public void showFloatWindow(Activity activity) {
    }

    @Override
    public void dismissFloatWindow(Activity activity) {
    }

    @Override
    public void showCs(final Activity activity, final GoatRole goatRole) {
        // The web dialog is created on the UI thread, because Android views must be built on the
        // main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebDispatcher webDispatcher = new WebDispatcher() {
                    @Override
                    public void rechargeResult(String result) {
                    }

                    @Override
                    public void gtEvent(String param) {
                    }

                    @Override
                    public void jsAskConsume(String code) {
                        // 恢复未消耗订单
                        apiConsumeOrders(activity, null);
                    }
                };
                WebViewDialogManager.getInstance().openCs(activity, goatRole, webDispatcher);
            }
        });
    }

    @Override
    public void share(Activity activity, Map<String, Object> shareInfoMap) {
    }

    @Override
    public void gotoMarket(Activity activity) {
    }

    @Override
    public void showPlayMustRealNameAuth(Activity activity, GoatIDispatcher<GoatUser> apiBasicCallback) {
    }

    /**
     * Does nothing in this class. showCs calls it with a null callback.
     */
    @Override
    public void apiConsumeOrders(Activity activity, GoatIDispatcher<None> apiBasicCallback) {
        // 建议在Consume成功后，再回调
    }

    @Override
    public void showUserCenter(Activity activity, GoatRole goatRole) {
    }

    @Override
    public void getUserInfo(Activity activity, GoatIDispatcher<GoatUserInfo> apiBasicCallback) {
        // GoatIDispatcherCallback，为了外部的loading回调
        final GoatIDispatcherCallback<GoatUserInfo> iDispatcherCallback = new GoatIDispatcherCallback<GoatUserInfo>() {
            @Override
            public void onSuccess(String message, GoatUserInfo extend) {
                // Relays the message and the user info unchanged. Failure and error are relayed
                // the same way below.
                GoatIDispatcherManager.getInstance().onSuccess(apiBasicCallback, message, extend);
            }

            @Override
            public void onFailure(int errCode, String message) {
                GoatIDispatcherManager.getInstance().onFailure(apiBasicCallback, errCode, message);
            }

            @Override
            public void onError(Exception e) {
                GoatIDispatcherManager.getInstance().onError(apiBasicCallback, e);
            }
        };
        // getUserInfo sends no tracking event, unlike sendSms and bindPhone.
        GoatHttpApi.getUserInfo(activity, new GoatIDispatcherWithLoading<GoatUserInfo>(activity, iDispatcherCallback));
    }

    @Override
    public void sendSms(final Activity activity, String phone, GoatIDispatcher<None> apiBasicCallback) {
        // GoatIDispatcherCallback，为了外部的loading回调
        final GoatIDispatcherCallback<None> iDispatcherCallback = new GoatIDispatcherCallback<None>() {
            @Override
            public void onSuccess(String message, None extend) {
                // Each outcome records its tracking event before the caller is told. Failure and
                // error both use send_sms_error.
                PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "send_sms_success");
                GoatIDispatcherManager.getInstance().onSuccess(apiBasicCallback, message, extend);
            }

            @Override
            public void onFailure(int errCode, String message) {
                PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "send_sms_error");
                GoatIDispatcherManager.getInstance().onFailure(apiBasicCallback, errCode, message);
            }

            @Override
            public void onError(Exception e) {
                PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "send_sms_error");
                GoatIDispatcherManager.getInstance().onError(apiBasicCallback, e);
            }
        };
        // Sends the fixed region code, the phone number and an empty fourth argument.
        GoatHttpApi.sendSms(activity, cnRegion, phone, "", new GoatIDispatcherWithLoading<None>(activity, iDispatcherCallback));
    }

    @Override
    public void bindPhone(final Activity activity, String phone, String veriCode, final GoatIDispatcher<GoatUser> apiBasicCallback) {
        // GoatIDispatcherCallback，为了外部的loading回调
        final GoatIDispatcherCallback<GoatUser> iDispatcherCallback = new GoatIDispatcherCallback<GoatUser>() {
            @Override
            public void onSuccess(String message, GoatUser extend) {
                PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "visitor_bind_success");
                // After the caller's callback, the global listener, if one is set, also gets the
                // bound user through updateUserInfo.
                GoatIDispatcherManager.getInstance().onSuccess(apiBasicCallback, message, extend);
                GoatListener goatListener = GoatIDispatcherManager.getInstance().getGoatListener();
                if (goatListener != null) {
                    goatListener.updateUserInfo(extend);
                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                // Unlike sendSms, a failure and an error record different events here.
                PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "visitor_bind_failed");
                GoatIDispatcherManager.getInstance().onFailure(apiBasicCallback, errCode, message);
            }

            @Override
            public void onError(Exception e) {
                PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "visitor_bind_error");
                GoatIDispatcherManager.getInstance().onError(apiBasicCallback, e);
            }
        };

        GoatHttpApi.bindPhone(activity, cnRegion, phone, veriCode, new GoatIDispatcherWithLoading<GoatUser>(activity, iDispatcherCallback));
    }

    /**
     * The channel application hooks below are empty.
     */
    @Override
    public void channelAttachBaseContext(final Application base) {
    }

    @Override
    public void channelOnCreate() {
    }

    @Override
    public void channelOnConfigurationChanged(final Configuration configuration) {
    }

    @Override
    public void channelOnTerminate() {

    }

    @Override
    public String getPlatform(final Context context) {
        final MetaData metaData = MetaData.getInstance(context);
        // The platform comes from MetaData for the given context.
        return metaData.getPlatform();
    }
}
