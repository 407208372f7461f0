/*
 * Declares the chainable operations for a floating button entry point: adding and removing it,
 * attaching it to an activity or a given container, and setting its view, layout params and
 * listener, each returning the FloatingView.
 */
package com.nortevan.sdk.lib.floatingview;

import android.view.ViewGroup;
import android.widget.FrameLayout;

public interface IFloatingView {

    /**
     * 添加悬浮按钮入口
     */
    FloatingView add();
    /**
     * 移除悬浮按钮入口
     */
    FloatingView remove();
    /**
     * 附着在 Activity 的内容视图上
     */
    FloatingView attach();
    /**
     * 附着在指定容器上
     */
    FloatingView attach(FrameLayout container);
    /**
     * 取消附着，移除悬浮按钮
     */
    FloatingView detach();
    /**
     * 获取悬浮按钮
     */
    FloatingMagnetView getView();
    /**
     * 设置客户视图
     */
    FloatingView customView(FloatingMagnetView customView);
    /**
     * 设置默认悬浮按钮布局参数
     */
    FloatingView layoutParams(ViewGroup.LayoutParams params);
    /**
     * 设置悬浮按钮响应事件
     */
    FloatingView listener(MagnetViewListener magnetViewListener);
}
