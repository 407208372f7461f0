/*
 * Callbacks a floating button uses to report its removal and its clicks.
 */
package com.nortevan.sdk.lib.floatingview;

public interface MagnetViewListener {
    /**
     * 悬浮按钮被移除
     */
    void onRemove(FloatingMagnetView magnetView);

    /**
     * 悬浮按钮点击
     */
    void onClick(FloatingMagnetView magnetView);
}
