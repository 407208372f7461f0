/*
 * Runs a repeating play-time report cycle for the game session and reacts to the codes the report
 * returns. startCountDownTimer takes the activity from GoatApi, drops any running timer and sends
 * a first report with duration 0. A failure callback either opens a notice or real-name screen,
 * starts or restarts a timer, or shows an exit dialog. When that timer finishes, onFinish reports
 * again with duration 10, so the cycle repeats for as long as the report keeps returning a
 * timer-starting code. The singleton holds the activity and the current timer between these calls.
 */
package com.nortevan.sdk.utils.countdowntimer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.nortevan.base.reflection.Resource;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.constants.Constants;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.notice.VisitorMustRNNoticeFgt;
import com.nortevan.sdk.ui.fgts.realname.PayRealNameFgt;
import com.nortevan.sdk.view.GoatTextDialog;
import com.google.gson.JsonObject;

public class CountDownTimerManager implements OnCountDownTimerListener {

    private static CountDownTimerManager INSTANCE;

    private Activity mActivity;
    private CountDownTimerSupport mCDTimer;

    private final int millisInFuture = 10;
    private final static String TAG = "CDTimerSupport";

    private CountDownTimerManager() {

    }

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both passed the first check from each building one.
     */
    public static CountDownTimerManager getInstance() {
        if (INSTANCE == null) {
            synchronized(CountDownTimerManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CountDownTimerManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Call this first: it sets mActivity, which every report and dialog uses. Stopping here means
     * the next timer-starting code builds a fresh timer, whose real-name flag starts cleared.
     */
    public void startCountDownTimer() {
        mActivity = GoatApi.mActivity;

        stop();
        setShowRN(false);
        addictionReport(0);
    }

    /**
     * warnStr is a string resource name resolved through Resource. The dialog cannot be cancelled,
     * so the button is the only way out, and it finishes the activity and calls exitGame on the
     * registered listener if there is one.
     */
    private void showWarnDialog(Activity activity, String warnStr) {
        GoatTextDialog goatTextDialog = new GoatTextDialog(activity, Resource.getStringValue(activity, warnStr), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
                GoatListener listener = GoatIDispatcherManager.getInstance().getGoatListener();
                if (listener != null) {
                    listener.exitGame();
                }
            }
        });
        goatTextDialog.setCancelable(false);
        goatTextDialog.show();
    }

    public void pause() {
        if (mCDTimer != null) {
            mCDTimer.pause();
        }
    }

    public void resume() {
        if (mCDTimer != null) {
            mCDTimer.resume();
        }
    }

    /**
     * Nulling the field matters: addictionReport only builds a new timer when mCDTimer is null,
     * otherwise it resets the old one.
     */
    public void stop() {
        if (mCDTimer != null) {
            mCDTimer.stop();
            mCDTimer = null;
        }
    }

    public void setShowRN(boolean isShowRN) {
        if (mCDTimer != null) {
            mCDTimer.setShowRN(isShowRN);
        }
    }

    /**
     * Success only logs; every screen, dialog and timer change comes from the failure codes below.
     */
    private void addictionReport(final int duration) {
        GoatHttpApi.addictionReport(mActivity, duration, new GoatIDispatcherCallback<JsonObject>() {
            @Override
            public void onSuccess(String msg, JsonObject data) {
                Log.d(TAG, "CDTimerSupportOnSuccess");
            }

            @Override
            public void onFailure(int code, String msg) {
                // Built for every code but only started by the two screen branches.
                Intent intent = new Intent(mActivity, GoatActivity.class);
                switch (code) {
                    // 弹出实名认证框
                    case Constants.AddictionType.N_RN_OT:
                        // The isShowing check stops a second notice screen from stacking on one
                        // already open.
                        if (VisitorMustRNNoticeFgt.isShowing == false) {
                            intent.putExtra("UiMode", VisitorMustRNNoticeFgt.class.getSimpleName());
                            mActivity.startActivity(intent);
                        }
                        break;

                    case Constants.AddictionType.N_RN_N_OT_ALERT:  // 弹出实名认证框
                    case Constants.AddictionType.RN_UNDERAGE_N_OT:
                    case Constants.AddictionType.N_RN_N_OT:

                        // 10*60*1000 is 600000 and 60*1000 is 60000, ten minutes and one minute in
                        // milliseconds. An existing timer is reset and started again instead of
                        // being replaced, so its real-name flag survives.
                        if (mCDTimer == null) {
                            mCDTimer = new CountDownTimerSupport(10*60*1000, 60*1000);
                            mCDTimer.setOnCountDownTimerListener(CountDownTimerManager.this);
                            mCDTimer.start();
                        } else {
                            mCDTimer.reset();
                            mCDTimer.start();
                        }

                        // The flag makes the real-name screen open at most once per timer, so
                        // later reports with the same code while that timer lives do not reopen
                        // it.
                        if (mCDTimer.isShowRN() == false && code == Constants.AddictionType.N_RN_N_OT_ALERT) {
                            intent.putExtra("UiMode", PayRealNameFgt.class.getSimpleName());
                            intent.putExtra("showCloseBtn", true);
                            mActivity.startActivity(intent);
                            mCDTimer.setShowRN(true);

                            Log.d(TAG, "CDTimerSupportShowPayRealNameFgt");
                        }
                        break;

                    // Both exit codes end in showWarnDialog and differ only in the message
                    // resource.
                    case Constants.AddictionType.RN_UNDERAGE_PLAY_TIME_OVER:  // 提示退出游戏
                        showWarnDialog(mActivity, "goat_game_underage_play_time_over_alert");
                        break;
                    case Constants.AddictionType.RN_UNDERAGE_NOT_PLAY_TIME:  // 提示退出游戏
                        showWarnDialog(mActivity, "goat_game_underage_not_play_time_alert");
                        break;
                }
                Log.d(TAG, "CDTimerSupport: " + code);
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "CDTimerSupportOnError");
            }
        });
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.d(TAG, "CDTimerSupportOnTick : " + millisUntilFinished/1000 + "s");
    }

    @Override
    public void onFinish() {
        Log.d(TAG, "CDTimerSupportOnFinish");
        // This report is what keeps the cycle going; a timer-starting code in its reply resets and
        // restarts the timer.
        addictionReport(10);
    }

    /**
     * Only logs; it never sends a report.
     */
    @Override
    public void onCancel() {
        Log.d(TAG, "CDTimerSupportOnCancel");

    }
}
