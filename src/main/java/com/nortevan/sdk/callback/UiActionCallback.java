/*
 * Action run after a result is reported, such as finishing the current activity.
 */
package com.nortevan.sdk.callback;

public interface UiActionCallback {
    void action();
}
