/*
 * Callbacks a countdown raises on each tick, when it finishes and on cancel.
 */
package com.nortevan.sdk.utils.countdowntimer;

public interface OnCountDownTimerListener {
    void onTick(long millisUntilFinished);
    void onFinish();
    void onCancel();
}
