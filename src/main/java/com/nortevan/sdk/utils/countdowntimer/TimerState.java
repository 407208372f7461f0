/*
 * The states a timer can be in: started, paused or finished.
 */
package com.nortevan.sdk.utils.countdowntimer;

public enum TimerState {
    START,
    PAUSE,
    FINISH
}
