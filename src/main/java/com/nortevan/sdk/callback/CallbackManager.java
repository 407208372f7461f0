/*
 * Central place where SDK flows report login, binding, real-name and payment outcomes to the host.
 * Each flow's dispatcher callback is stored through its setter. The matching do method then
 * forwards the result through GoatIDispatcherManager to that stored callback and afterwards runs
 * an optional UiActionCallback. A setter overwrites any earlier callback, so only the latest
 * registration is notified. The singleton also carries the current GoatPay and handles game exit.
 */
package com.nortevan.sdk.callback;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.nortevan.bean.GoatPay;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.network.GoatWsApi;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.constants.Constants;
import com.nortevan.sdk.lib.floatingview.FloatingView;
import com.nortevan.sdk.utils.countdowntimer.CountDownTimerManager;
import com.google.gson.JsonObject;

public class CallbackManager {
    /**
     * Dispatcher targets, one per flow; each stays null until its setter is called.
     */
    private GoatIDispatcher<GoatUser> apiLoginBasicCallback;
    private GoatIDispatcher<GoatUser> apiBindBasicCallback;
    private GoatIDispatcher<GoatUser> apiRealNameBasicCallback;
    private GoatIDispatcher<JsonObject> apiPayBasicCallback;
    private static CallbackManager INSTANCE;
    public static CallbackManager getInstance() {
        if (INSTANCE == null) {
            synchronized (CallbackManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CallbackManager();
                }
            }
        }
        return INSTANCE;
    }

    private CallbackManager() {
    }

    public void setApiBindBasicCallback(GoatIDispatcher<GoatUser> apiBindBasicCallback) {
        this.apiBindBasicCallback = apiBindBasicCallback;
    }

    public void setApiLoginBasicCallback(GoatIDispatcher<GoatUser> apiLoginBasicCallback) {
        this.apiLoginBasicCallback = apiLoginBasicCallback;
    }

    public void setApiPayBasicCallback(GoatIDispatcher<JsonObject> apiPayBasicCallback) {
        this.apiPayBasicCallback = apiPayBasicCallback;
    }

    public void setApiRealNameBasicCallback(GoatIDispatcher<GoatUser> apiRealNameBasicCallback) {
        this.apiRealNameBasicCallback = apiRealNameBasicCallback;
    }

    public void doExitGame(FragmentActivity activity) {
        // The activity is finished before the host's exitGame hook runs; with no GoatListener
        // registered, only the finish happens.
        activity.finish();
        GoatListener goatListener = GoatIDispatcherManager.getInstance().getGoatListener();
        if (goatListener != null) {
            goatListener.exitGame();
        }
    }

    public GoatPay getGoatPay() {
        return goatPay;
    }

    public void setGoatPay(GoatPay goatPay) {
        this.goatPay = goatPay;
    }

    /**
     * Public and also reachable through the getter and setter; this class itself only stores it.
     */
    public GoatPay goatPay;

    public void doLoginSuccess(Activity activity, String desc, UiActionCallback uiActionCallback) {
        // When switching accounts, the old connection is closed first, before the flags below
        // clear switch mode and the later login steps run.
        if(GoatApi.SWITCH_ACCOUNT_MODE) {
            GoatWsApi.close();
        }
        GoatApi.IS_LOGIN_STATE = true;
        GoatApi.SWITCH_ACCOUNT_MODE = false;
        CountDownTimerManager.getInstance().startCountDownTimer();
        GoatWsApi.wsLoginOut(activity);
        FloatingView.get().add();
        // The user is read from storage rather than passed in, so the login flow must have saved
        // the authorised user before calling this.
        GoatUser goatUser = AccessUserStorage.getAuthUser(activity);
        GoatIDispatcherManager.getInstance().onSuccess(apiLoginBasicCallback, desc, goatUser);
        if (null != uiActionCallback) {
            uiActionCallback.action();
        }
    }

    public void doRealNameSuccess(Activity activity, String desc, UiActionCallback uiActionCallback) {
        GoatUser goatUser = AccessUserStorage.getAuthUser(activity);
        GoatIDispatcherManager.getInstance().onSuccess(apiRealNameBasicCallback, desc, goatUser);
        GoatListener goatListener = GoatIDispatcherManager.getInstance().getGoatListener();
        if(goatListener != null) {
            // Real-name and bind successes also push the refreshed user to the host listener,
            // which login success does not do.
            goatListener.updateUserInfo(goatUser);
        }
        if (null != uiActionCallback) {
            uiActionCallback.action();
        }
    }

    public void doBindSuccess(Activity activity, String desc, UiActionCallback uiActionCallback) {
        GoatUser goatUser = AccessUserStorage.getAuthUser(activity);
        GoatIDispatcherManager.getInstance().onSuccess(apiBindBasicCallback, desc, goatUser);
        GoatListener goatListener = GoatIDispatcherManager.getInstance().getGoatListener();
        if(goatListener != null) {
            goatListener.updateUserInfo(goatUser);
        }
        if (null != uiActionCallback) {
            uiActionCallback.action();
        }
    }

    /**
     * Routes by code: success passes paramsJson to onSuccess, failure passes code and desc to
     * onFailure, and error wraps desc in an Exception for onError. Any other code is ignored
     * entirely, and the UI action does not run for it.
     */
    public void doPayResult(int code, String desc, JsonObject paramsJson, UiActionCallback uiActionCallback) {
        switch (code) {
            case Constants.PayResultType.PAY_SUCCESS:
                GoatIDispatcherManager.getInstance().onSuccess(apiPayBasicCallback, desc, paramsJson);
                if(null != uiActionCallback) {
                    uiActionCallback.action();
                }
                break;
            case Constants.PayResultType.PAY_FAILURE:
                GoatIDispatcherManager.getInstance().onFailure(apiPayBasicCallback, code, desc);
                if(null != uiActionCallback) {
                    uiActionCallback.action();
                }
                break;
            case Constants.PayResultType.PAY_ERROR:
                GoatIDispatcherManager.getInstance().onError(apiPayBasicCallback, new Exception(desc));
                if(null != uiActionCallback) {
                    uiActionCallback.action();
                }
                break;
            default:
                break;
        }
    }
}
