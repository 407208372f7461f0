/*
 * Lifecycle operations for a timer: start, pause, resume, reset and stop.
 */
package com.nortevan.sdk.utils.countdowntimer;

public interface ITimerSupport {

    void start();

    void pause();

    void resume();

    void reset();

    void stop();

}
