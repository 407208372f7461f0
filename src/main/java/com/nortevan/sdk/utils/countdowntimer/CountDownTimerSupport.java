package com.nortevan.sdk.utils.countdowntimer;

import android.os.CountDownTimer;

/**
 * Pausable countdown. android.os.CountDownTimer cannot pause, so pause() cancels it and resume()
 * builds a new one for the time that was left.
 */
public class CountDownTimerSupport implements ITimerSupport {
    private final long mMillisInFuture;
    private final long mCountDownInterval;
    /**
     * Time left; updated on every tick so a resume continues from the last tick.
     */
    private long mMillisUntilFinished;
    private CountDownTimer mTimer;
    private OnCountDownTimerListener mOnCountDownTimerListener;
    /**
     * Starts as FINISH, so the first start() runs the full period.
     */
    private TimerState mTimerState = TimerState.FINISH;
    /**
     * Whether the real-name page was already shown for this timer; a plain flag kept for
     * CountDownTimerManager.
     */
    private boolean isShowRN;

    public CountDownTimerSupport(long millisInFuture, long countDownInterval) {
        this.mMillisInFuture = millisInFuture;
        this.mCountDownInterval = countDownInterval;
        this.mMillisUntilFinished = millisInFuture;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        this.mOnCountDownTimerListener = listener;
    }

    /**
     * Starts from the time left; does nothing while already running or paused.
     */
    @Override
    public void start() {
        if (mTimerState == TimerState.FINISH) {
            startTimer();
        }
    }

    @Override
    public void pause() {
        // Only a running countdown can pause; calling pause() again does nothing.
        if (mTimerState == TimerState.START) {
            cancelTimer();
            mTimerState = TimerState.PAUSE;
        }
    }

    @Override
    public void resume() {
        // Continues from the last tick's value. For example, if the timer is paused 700 ms after a
        // tick reporting 43000 ms, it resumes with 43000 ms, so those 700 ms are counted again.
        if (mTimerState == TimerState.PAUSE) {
            startTimer();
        }
    }

    /**
     * Cancels the countdown and restores the full period, so the next start() runs all of it.
     */
    @Override
    public void reset() {
        // Safe in any state: cancelTimer() skips a missing timer.
        cancelTimer();
        mMillisUntilFinished = mMillisInFuture;
        mTimerState = TimerState.FINISH;
    }

    /**
     * Like reset(), but tells the listener through onCancel when a countdown was running or paused.
     */
    @Override
    public void stop() {
        // Read before reset(), which turns the state into FINISH.
        boolean wasActive = mTimerState != TimerState.FINISH;
        reset();
        if (wasActive && mOnCountDownTimerListener != null) {
            mOnCountDownTimerListener.onCancel();
        }
    }

    public boolean isShowRN() {
        return isShowRN;
    }

    public void setShowRN(boolean showRN) {
        this.isShowRN = showRN;
    }

    private void startTimer() {
        // A new timer is built for each run. Before this, the previous one was either cancelled by
        // pause() or had finished.
        mTimer = new CountDownTimer(mMillisUntilFinished, mCountDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                mMillisUntilFinished = millisUntilFinished;
                if (mOnCountDownTimerListener != null) {
                    mOnCountDownTimerListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // The state is reset first, so the listener may start the next period at once.
                mTimer = null;
                mMillisUntilFinished = mMillisInFuture;
                mTimerState = TimerState.FINISH;
                if (mOnCountDownTimerListener != null) {
                    mOnCountDownTimerListener.onFinish();
                }
            }
        };
        // Set before mTimer.start(). With no time left, CountDownTimer.start() calls onFinish at
        // once, and the FINISH state it sets must not be overwritten.
        mTimerState = TimerState.START;
        mTimer.start();
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
