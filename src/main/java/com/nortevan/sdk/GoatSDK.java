/*
 * Routes a game's SDK calls from host activities to the core GoatApi singleton, the plugin
 * dispatcher, and optional push and ad libraries. Activity start-up is a chain. initActivity
 * starts the push hook, then doInit polls for stored configuration and may show a privacy consent
 * dialog. doPermissions then requests runtime permissions, and only after that does doInitActivity
 * report permission state to plugins and initialize the core API with the caller's callback. The
 * singleton, the WebView field and the static retry counters are shared state, and onDestroy
 * resets the counters for the next activity. Most other methods forward straight to GoatApi, some
 * also to the plugin dispatcher first.
 */
package com.nortevan.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;

import com.nortevan.base.permission.GoatPermissions;
import com.nortevan.base.permission.OnPermission;
import com.nortevan.base.phone.Device;
import com.nortevan.base.reflection.Clazz;
import com.nortevan.base.utils.Utils;
import com.nortevan.bean.Cfg;
import com.nortevan.bean.GoatPay;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatAdDisplayListener;
import com.nortevan.interfaces.GoatAdLoadListener;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.lib.TTAdSdk.TTAdSdkAPI;
import com.nortevan.lib.TTAdSdk.storage.AdStorage;
import com.nortevan.lib.jpush.JPushAPI;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.network.storage.ConfigStorage;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;
import com.nortevan.open.interfaces.CnApi;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.plugin.PluginCallback;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoatSDK implements CnApi {
    private static final String TAG = "GoatSDK API";
    private static final String privacyUrl = "https://privacy.example/privacy.html";
    /**
     * Request code used when doInitActivity reports permission state it gathered itself, rather
     * than state received from a system permission callback.
     */
    private final int REQUEST_CODE = 984;
    /**
     * Push type sent with the push registration ID in gameRole.
     */
    private final int PUSH_TYPE = 3;
    /**
     * Counts doInit attempts. It is static, so it keeps growing across activities until onDestroy
     * sets it back to 0.
     */
    private static int curRetryTimes = 0;
    /**
     * Starts at 10 and is lowered to 3 by onDestroy. With the 150 ms delay in doInit, the first
     * launch waits about 10 × 150 = 1500 ms for configuration, and a later one about 450 ms,
     * before going on without it.
     */
    private static int maxRetryTimes = 10;
    /**
     * Holds the privacy-policy WebView so that onDestroy can destroy it.
     */
    private WebView wv;
    private static GoatSDK INSTANCE;

    private GoatSDK() {
    }

    /**
     * Lazily creates the instance. The lock is taken only while INSTANCE is still null, and the
     * second check keeps two racing threads from both constructing it.
     */
    public static GoatSDK getInstance() {
        if (INSTANCE == null) {
            synchronized (GoatSDK.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GoatSDK();
                }
            }
        }
        return INSTANCE;
    }

    public void initApplication(Application application, GoatEnv goatEnv) {
        initApplication(application, goatEnv, null);
    }

    /**
     * Installs the plugin dispatcher first, because the next line and every later
     * getCnPluginIDispatcher call depend on it. The ad library, when present and enabled, is
     * initialized with a flag that is true only for the SANDBOX and FEATURE environments, and the
     * core API is initialized last.
     */
    @Override
    public void initApplication(Application application, GoatEnv goatEnv, GoatActivityLifecycleCallbacks goatActivityLifecycleCallbacks) {
        PluginManager.getInstance().setCnPluginIDispatcher(new PluginCallback());
        PluginManager.getInstance().getCnPluginIDispatcher().initApplication(application, goatEnv, goatActivityLifecycleCallbacks);
        if (Clazz.isDependency(Clazz.Name.LIB_TTAD) && TTAdSdkAPI.getInstance().enable(application.getApplicationContext())) {
            TTAdSdkAPI.getInstance().init(application, (goatEnv == GoatEnv.SANDBOX || goatEnv == GoatEnv.FEATURE));
        }
        GoatApi.getInstance().initApplication(application, goatEnv, goatActivityLifecycleCallbacks);
    }

    /**
     * The push library's create hook runs before the init chain. The caller's callback only
     * reaches GoatApi.initActivity after consent and permissions are handled.
     */
    @Override
    public void initActivity(final Activity activity, final GoatIDispatcher<None> mIDispatcherCallback) {
        if (Clazz.isDependency(Clazz.Name.LIB_JPUSH)) {
            JPushAPI.getInstance().jPluginInterfaceOnCreate(activity);
        }
        doInit(activity, mIDispatcherCallback);
    }

    /**
     * Each call counts one attempt. While the stored config is null, the method reposts itself
     * after 150 ms, so with a limit of 10 the 11th call skips the privacy check and goes straight
     * to permissions. The Handler is built on the calling thread's Looper, so that thread needs
     * one.
     */
    private void doInit(final Activity activity, final GoatIDispatcher<None> mIDispatcherCallback) {
        curRetryTimes = curRetryTimes + 1;
        if (curRetryTimes > maxRetryTimes) {
            Log.d(TAG, "getCfg=null,curRetryTimes>maxRetryTimes");
            doPermissions(activity, mIDispatcherCallback);
        } else {
            final Cfg cfg = ConfigStorage.getCfg();
            if (cfg != null) {//获取配置信息
                // A value of 0 skips the consent dialog; any other value shows it unless consent
                // was already stored.
                if (cfg.getIsShowPrivacy() == 0) {
                    doPermissions(activity, mIDispatcherCallback);
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertUserAgreement(activity, mIDispatcherCallback);
                        }
                    });
                }
            } else {
                Log.d(TAG, "getCfg=null,curRetryTimes=" + curRetryTimes);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doInit(activity, mIDispatcherCallback);
                    }
                }, 150);
            }
        }
    }

    /**
     * Reads a boolean consent flag from a private preferences file. If it is already true, the
     * dialog is skipped. Otherwise it shows a non-cancelable dialog that loads the privacy page in
     * a WebView. Agreeing continues to doPermissions and stores the flag. Rejecting notifies the
     * game listener and kills the process, so initActivity's callback never fires.
     */
    private void alertUserAgreement(Activity activity, GoatIDispatcher<None> mIDispatcherCallback) {
        final SharedPreferences sp = activity.getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE);
        boolean agreed = sp.getBoolean("userAgreementResult", false);
        if (agreed) {
            doPermissions(activity, mIDispatcherCallback);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            String title = "请同意隐私政策";
            builder.setTitle(title);
            // A new WebView replaces the field each time the dialog is built; only the latest one
            // is destroyed in onDestroy.
            wv = new WebView(activity);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wv.loadUrl(privacyUrl);
                }
            });

            builder.setView(wv);
            // Without this, back or an outside tap could close the dialog without a choice, and
            // neither button handler would run, leaving initialization stalled.
            builder.setCancelable(false);
            builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
                @SuppressLint("NewApi")
                public void onClick(DialogInterface dialog, int id) {
                    // Start-up continues before the flag is written; apply() saves it
                    // asynchronously, so the next launch skips the dialog.
                    doPermissions(activity, mIDispatcherCallback);

                    //将已经同意过的写入sp
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putBoolean("userAgreementResult", true);
                    edit.apply();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // The game listener gets exitGame before the process is killed, so it can
                    // react; the process is killed even when no listener is set.
                    GoatListener goatListener = GoatIDispatcherManager.getInstance().getGoatListener();
                    if (goatListener != null) {
                        goatListener.exitGame();
                    }
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });

            AlertDialog ad = builder.create();
            ad.show();
            // Sizes the dialog after show(). For example, a landscape 2400×1080 display gives
            // 1440×972 (60% width, 90% height), and a portrait 1080×2400 display gives 972×1440.
            WindowManager wm = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
            int desW;
            int desH;
            if (Utils.isScreenLandscape(activity)) {
                desW = (int) (wm.getDefaultDisplay().getWidth() * 0.6);
                desH = (int) (wm.getDefaultDisplay().getHeight() * 0.9);
            } else {
                desW = (int) (wm.getDefaultDisplay().getWidth() * 0.9);
                desH = (int) (wm.getDefaultDisplay().getHeight() * 0.6);
            }
            ad.getWindow().setLayout(desW, desH);
        }
    }

    /**
     * The two platform values checked here skip the permission request and pass null, so
     * doInitActivity reports nothing to plugins. For other platforms on API 23+ with any of the
     * three permissions missing, a request is made. Its noPermission handler always continues the
     * chain, while hasPermission continues only when isAll is true. Below API 23, or when all are
     * already held, the chain continues at once.
     */
    private void doPermissions(final Activity activity, final GoatIDispatcher<None> iDispatcherCallback) {
        //权限申请
        final String goatPlatform = getInstance().getPlatform(activity);
        if (goatPlatform.equals(GoatPlatform.PLATFORM_MI) || goatPlatform.equals(GoatPlatform.PLATFORM_SHARK)) {
            doInitActivity(activity, iDispatcherCallback, null);
        } else {
            final String[] permissions = {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !GoatPermissions.isHasPermission(activity, permissions)) {
                GoatPermissions.with(activity).constantRequest().permission(permissions).request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll) {
                            doInitActivity(activity, iDispatcherCallback, permissions);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        doInitActivity(activity, iDispatcherCallback, permissions);
                    }
                });
            } else {
                doInitActivity(activity, iDispatcherCallback, permissions);
            }
        }
    }

    /**
     * Stores the device IMEI first, then rebuilds grant results from the current permission state.
     * For example, with phone granted and storage denied, it builds {GRANTED, DENIED, DENIED},
     * which is sent to plugins with REQUEST_CODE. Plugins are then initialized, then the core API
     * with the caller's callback, and finally ad positions are loaded when the ad library is
     * present and enabled.
     */
    private void doInitActivity(Activity activity, GoatIDispatcher<None> iDispatcherCallback, String[] permissions) {
        //获取IMEI
        Device.setIMEI(activity);
        if (permissions != null) {
            int[] grantResults = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                grantResults[i] = GoatPermissions.isHasPermission(activity, permission) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            PluginManager.getInstance().getCnPluginIDispatcher().onRequestPermissionsResult(activity, REQUEST_CODE, permissions, grantResults);
        }
        PluginManager.getInstance().getCnPluginIDispatcher().initActivity(activity);
        GoatApi.getInstance().initActivity(activity,iDispatcherCallback);
        if (Clazz.isDependency(Clazz.Name.LIB_TTAD)) {
            if (TTAdSdkAPI.getInstance().enable(activity)) {
                AdStorage.getAdPositions(activity);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        GoatApi.getInstance().onSaveInstanceState(activity, outState);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        GoatApi.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        GoatApi.getInstance().onConfigurationChanged(activity, newConfig);
    }

    /**
     * The permission helper receives the result first, since the request made in doPermissions
     * depends on it; the core API receives it afterwards.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        GoatPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GoatApi.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Wraps the caller's callback. On success, the user ID is registered with plugins as the
     * unique ID before the result is passed on. Failures and errors pass straight through the
     * dispatcher manager.
     */
    @Override
    public void quickLogin(final Activity activity, final GoatIDispatcher<GoatUser> iDispatcherCallback) {
        GoatApi.getInstance().quickLogin(activity, new GoatIDispatcherCallback<GoatUser>() {
            @Override
            public void onSuccess(String msg, GoatUser data) {
                PluginManager.getInstance().getCnPluginIDispatcher().setUniqueId(activity, data.getUserId());
                GoatIDispatcherManager.getInstance().onSuccess(iDispatcherCallback, msg, data);
            }

            @Override
            public void onFailure(int code, String msg) {
                GoatIDispatcherManager.getInstance().onFailure(iDispatcherCallback, code, msg);
            }

            @Override
            public void onError(Exception e) {
                GoatIDispatcherManager.getInstance().onError(iDispatcherCallback, e);
            }
        });
    }

    @Override
    public void pay(Activity activity, GoatPay goatPay, GoatIDispatcher<JsonObject> iDispatcherCallback) {
        GoatApi.getInstance().pay(activity, goatPay, iDispatcherCallback);
    }

    @Override
    public void apiConsumeOrders(Activity activity, GoatIDispatcher<None> iDispatcherCallback) {
        GoatApi.getInstance().apiConsumeOrders(activity, iDispatcherCallback);
    }

    @Override
    public void logout(Activity activity, GoatIDispatcher<None> iDispatcherCallback) {
        GoatApi.getInstance().logout(activity, iDispatcherCallback);
    }

    @Override
    public void exitGame(Activity activity, GoatIDispatcher<None> iDispatcherCallback) {
        GoatApi.getInstance().exitGame(activity, iDispatcherCallback);
    }

    /**
     * The core API and plugins receive the role first. A push registration report is then sent
     * only when the push library is present and enabled, the role is non-null with enter type
     * 10003 (logged as entering the game), and a stored authenticated user exists. Only success is
     * logged; no failure handling is attached.
     */
    @Override
    public void gameRole(Activity activity, GoatRole goatRole, HashMap<String, String> userInfoParams) {
        GoatApi.getInstance().gameRole(activity, goatRole, userInfoParams);
        PluginManager.getInstance().getCnPluginIDispatcher().submitGameRole(activity, goatRole);
        if (Clazz.isDependency(Clazz.Name.LIB_JPUSH)) {
            if (JPushAPI.getInstance().enable(activity)) {
                if (goatRole != null && goatRole.getGoatEnterType() == 10003) {
                    Log.d(TAG, "report:TYPE_ENTER_GAME");
                    GoatUser goatUser = AccessUserStorage.getAuthUser(activity);
                    if (goatUser != null) {
                        GoatHttpApi.reportRegistrationID(activity, goatUser.getUserId(), JPushAPI.getInstance().getRegistrationID(activity), PUSH_TYPE, goatRole.getGoatRoleId(), goatRole.getGoatServerId(), new GoatIDispatcherSuccess<None>() {
                            @Override
                            public void onSuccess(String msg, None data) {
                                Log.d(TAG, "reportRegistrationID success");
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Plugins receive the event before the core API.
     */
    @Override
    public void trackEvent(Context context, String goatTrackEvent) {
        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(context, goatTrackEvent);
        GoatApi.getInstance().trackEvent(context, goatTrackEvent);
    }

    @Override
    public void showChangeAccount(Activity activity, GoatIDispatcher<GoatUser> iDispatcherCallback) {
        GoatApi.getInstance().showChangeAccount(activity, iDispatcherCallback);
    }

    @Override
    public void showPlayMustRealNameAuth(Activity activity, GoatIDispatcher<GoatUser> iDispatcherCallback) {
        GoatApi.getInstance().showPlayMustRealNameAuth(activity, iDispatcherCallback);
    }

    @Override
    public void showFloatWindow(Activity activity) {
        GoatApi.getInstance().showFloatWindow(activity);
    }

    @Override
    public void dismissFloatWindow(Activity activity) {
        GoatApi.getInstance().dismissFloatWindow(activity);
    }

    @Override
    public void showCs(Activity activity, GoatRole goatRole) {
        GoatApi.getInstance().showCs(activity, goatRole);
    }

    @Override
    public void showBBS(Activity activity) {
        GoatApi.getInstance().showBBS(activity);
    }

    @Override
    public void share(Activity activity, Map<String, Object> goatShareParams) {
        GoatApi.getInstance().share(activity, goatShareParams);
    }

    /**
     * The listener is kept in the dispatcher manager, which the consent dialog's reject handler
     * reads, and also in the core API.
     */
    @Override
    public void setGoatListener(GoatListener goatListener) {
        GoatIDispatcherManager.getInstance().setGoatListener(goatListener);
        GoatApi.getInstance().setGoatListener(goatListener);
    }

    @Override
    public void gotoMarket(Activity activity) {
        GoatApi.getInstance().gotoMarket(activity);
    }

    @Override
    public void showUserCenter(Activity activity, GoatRole goatRole) {
        GoatApi.getInstance().showUserCenter(activity, goatRole);
    }

    @Override
    public void getUserInfo(Activity activity, GoatIDispatcher<GoatUserInfo> iDispatcherCallback) {
        GoatApi.getInstance().getUserInfo(activity, iDispatcherCallback);
    }

    @Override
    public void sendSms(Activity activity, String phone, GoatIDispatcher<None> iDispatcherCallback) {
        GoatApi.getInstance().sendSms(activity, phone, iDispatcherCallback);
    }

    @Override
    public void bindPhone(Activity activity, String phone, String captcha, GoatIDispatcher<GoatUser> iDispatcherCallback) {
        GoatApi.getInstance().bindPhone(activity, phone, captcha, iDispatcherCallback);
    }

    @Override
    public String getPlatform(Context context) {
        // doPermissions uses this value to decide whether to request permissions.
        return GoatApi.getInstance().getPlatform(context);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        GoatApi.getInstance().onCreate(activity, savedInstanceState);
    }

    /**
     * The push library's start hook runs after the core API.
     */
    @Override
    public void onStart(Activity activity) {
        GoatApi.getInstance().onStart(activity);
        if (Clazz.isDependency(Clazz.Name.LIB_JPUSH)) {
            JPushAPI.getInstance().jPluginInterfaceOnStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Plugins are resumed before the core API; onPause follows the same order.
        PluginManager.getInstance().getCnPluginIDispatcher().onResume(activity);
        GoatApi.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        PluginManager.getInstance().getCnPluginIDispatcher().onPause(activity);
        GoatApi.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        // The push library's stop hook runs after the core API.
        GoatApi.getInstance().onStop(activity);
        if (Clazz.isDependency(Clazz.Name.LIB_JPUSH)) {
            JPushAPI.getInstance().jPluginInterfaceOnStop(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        GoatApi.getInstance().onRestart(activity);
    }

    /**
     * Destroys the consent WebView, resets the attempt counter and lowers the retry limit to 3, so
     * the next activity's doInit waits less for configuration. Plugins are destroyed before the
     * core API.
     */
    @Override
    public void onDestroy(Activity activity) {
        if (wv != null) {
            wv.destroy();
            wv = null;
        }
        curRetryTimes = 0;
        maxRetryTimes = 3;
        PluginManager.getInstance().getCnPluginIDispatcher().onDestroy(activity);
        GoatApi.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        GoatApi.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onBackPressed(Activity activity) {
        GoatApi.getInstance().onBackPressed(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Plugins see the activity result before the core API.
        PluginManager.getInstance().getCnPluginIDispatcher().onActivityResult(activity, requestCode, resultCode, data);
        GoatApi.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        return GoatApi.getInstance().onKeyDown(activity, keyCode, event);
    }

    /**
     * @param pointIdentify 广告位标识
     * @param serverID      服务器id
     * @param roleID        角色id
     */
    public void loadAd(Activity activity, String pointIdentify, String serverID, String roleID, GoatAdLoadListener goatAdLoadListener) {
        // Does nothing, and never calls the listener, when the ad library is missing or disabled.
        if (Clazz.isDependency(Clazz.Name.LIB_TTAD)) {
            if (TTAdSdkAPI.getInstance().enable(activity)) {
                TTAdSdkAPI.getInstance().loadAd(activity, pointIdentify, serverID, roleID, goatAdLoadListener);
            }
        }
    }

    /**
     * Like loadAd, this does nothing and never calls the listener unless the ad library is present
     * and enabled.
     */
    public void showAd(Activity activity, String pointIdentify, GoatRole goatRole, GoatAdDisplayListener goatAdDisplayListener) {
        if (Clazz.isDependency(Clazz.Name.LIB_TTAD)) {//如果接入广告sdk
            if (TTAdSdkAPI.getInstance().enable(activity)) {
                TTAdSdkAPI.getInstance().showAd(activity, pointIdentify, goatRole, goatAdDisplayListener);
            }
        }
    }
}
