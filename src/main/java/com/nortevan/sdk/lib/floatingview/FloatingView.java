/*
 * Manages one draggable floating button over the current activity's content view, plus two
 * companion windows added through the WindowManager: a bottom strip that starts hidden and a
 * full-screen reminder. add() builds the button once, attaches it inside a transparent wrapper in
 * the activity's content frame, and wires its click to open the user center. remove() and detach()
 * take down the button and both windows. The button, its layout params, the weakly held container
 * and the companion views are shared state that removeMainView() clears, so the next add()
 * rebuilds everything.
 */
package com.nortevan.sdk.lib.floatingview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.nortevan.base.reflection.Resource;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.lib.floatingview.utils.ScreenUtils;

import java.lang.ref.WeakReference;

public class FloatingView implements IFloatingView {

    private static final String TAG = "FloatingView";
    /**
     * Created lazily by get() with double-checked locking; volatile so other threads see a fully
     * built instance.
     */
    private static volatile FloatingView mInstance;
    private FloatingMagnetView mEnFloatingView;
    /**
     * Held weakly so the activity's content frame can be garbage collected; getContainer() returns
     * null once it is.
     */
    private WeakReference<FrameLayout> mContainer;

    private WindowManager windowManager;

    public volatile boolean stopTurnOver;

    private ViewGroup.LayoutParams mLayoutParams;
    private FloatingHideView mFloatingHideView;
    private FloatingRemindView mFloatingRemindView;
    /**
     * Selectors passed to getLayoutParams() to choose the bottom-strip or the full-screen window
     * shape.
     */
    public final int VIEW_HIDE = 0;
    public final int VIEW_REMIND = 1;
    private FloatingView() {
        // Default params give the button wrap size in the top-left corner of its FrameLayout.
        mLayoutParams = getParams();
        stopTurnOver = true;
    }

    public static FloatingView get() {
        if (mInstance == null) {
            synchronized (FloatingView.class) {
                if (mInstance == null) {
                    mInstance = new FloatingView();
                }
            }
        }
        return mInstance;
    }

    @Override
    public FloatingView remove() {
        // Posted to the main thread so callers on any thread can remove views; the method returns
        // before the removal runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                //移除时，停止监听
                unregisterSensorEventListener();
                removeMainView();
            }
        });

        return this;
    }

    /**
     * Builds the button only when none exists, under the instance lock so two concurrent add()
     * calls don't create two. Order matters: layout params are set before the view is placed, then
     * the hide window is added, the sensor listener is registered, and position and icon are
     * applied last.
     */
    private void ensureFloatingView() {
        synchronized (this) {
            if (mEnFloatingView == null) {
                EnFloatingView view = new EnFloatingView(GoatApi.mActivity, Resource.getLayout(GoatApi.mActivity, "goat_en_floating_view"));
                mEnFloatingView = view;
                view.setLayoutParams(mLayoutParams);
                // Adds the button directly only if a container was remembered from an earlier
                // attach; on a first run the container is still null and attach() does the
                // placing.
                addViewToWindow(view);
                createHideWindow();
                //初始化，开始监听
                registerSensorEventListener();
                setPosition();
                view.setIconImage();
            }
        }
    }

    @Override
    public FloatingView add() {
        // Returns null rather than this when not logged in, so code chaining on the result must
        // check for it.
        if(!GoatApi.IS_LOGIN_STATE) return null;

        ensureFloatingView();
        attach();


        get().listener(new MagnetViewListener() {
            @Override
            public void onRemove(FloatingMagnetView magnetView) {
            }

            @Override
            public void onClick(FloatingMagnetView magnetView) {
                GoatApi.getInstance().showUserCenter(GoatApi.mActivity, GoatApi.goatRole);

            }
        });
        return this;
    }


    @Override
    public FloatingView attach() {
        FrameLayout decorView = getActivityRoot();
        attach(decorView);
        return this;
    }


    @Override
    public FloatingView attach(FrameLayout container) {
        // With no container or no button yet, only the target is remembered, possibly as a
        // reference to null, for a later attach to use.
        if (container == null || mEnFloatingView == null) {
            mContainer = new WeakReference<>(container);
            return this;
        }
        // Already a direct child, for example placed by addViewToWindow(), so nothing needs
        // moving.
        if (mEnFloatingView.getParent() == container) {
            return this;
        }
        if (ViewCompat.isAttachedToWindow(mEnFloatingView) && getContainer() != null) {
            Log.d(TAG, "attach - isAttachedToWindow");
            return this;
        }
        // A view can have only one parent, so it is taken off any old one before being re-added.
        if (mEnFloatingView.getParent() != null) {
            Log.d(TAG, "attach - removeView");
            ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
        }
        mContainer = new WeakReference<>(container);

        // A full-size transparent FrameLayout wrapper gives the button its own layer above the
        // content; removeMainView() removes this wrapper along with it.
        FrameLayout frameLayout = new FrameLayout(GoatApi.mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(params);
        frameLayout.setBackgroundColor(GoatApi.mActivity.getResources().getColor(android.R.color.transparent));
        frameLayout.addView(mEnFloatingView);
        container.addView(frameLayout);
        Log.d(TAG, "attach - containerAddView");
        return this;
    }


    @Override
    public FloatingView detach() {
        removeMainView();
        return this;
    }


    @Override
    public FloatingMagnetView getView() {
        return mEnFloatingView;
    }


    @Override
    public FloatingView customView(FloatingMagnetView customView) {
        // Replaces the button reference only; the new view is not attached here, and
        // ensureFloatingView() will skip creation because the field is non-null.
        mEnFloatingView = customView;
        return this;
    }


    @Override
    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        mLayoutParams = params;
        if (mEnFloatingView != null) {
            mEnFloatingView.setLayoutParams(mLayoutParams);
        }
        return this;
    }

    @Override
    public FloatingView listener(MagnetViewListener magnetViewListener) {
        if (mEnFloatingView != null) {
            mEnFloatingView.setMagnetViewListener(magnetViewListener);
        }
        return this;
    }

    public void removeMainView() {
        if (mEnFloatingView != null) {
            // Views leave the container only when the button is on a window and the container
            // still exists.
            if (ViewCompat.isAttachedToWindow(mEnFloatingView) && getContainer() != null) {
                Log.d(TAG, "removeMainView - isAttachedToWindow");
                mEnFloatingView.removeAllViews();
                // attach() puts the button in a wrapper layout, which goes with it.
                View wrapper = (View) mEnFloatingView.getParent();
                // If the button sits directly in the container, as addViewToWindow() leaves it,
                // the button itself is removed instead of the container.
                getContainer().removeView(wrapper == getContainer() ? mEnFloatingView : wrapper);
            }
            // Cleared even when nothing was removed, so the next add() creates a fresh button.
            mEnFloatingView = null;
            removeHideWindow();
            removeRemindWindow();
        }
    }


    private void addViewToWindow(View view) {
        if (getContainer() != null) {
            getContainer().addView(view);
        }
    }

    private FrameLayout getContainer() {
        return mContainer == null ? null : mContainer.get();
    }

    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.TOP;
        return params;
    }


    private FrameLayout getActivityRoot() {
        FrameLayout decorView = null;
        // Returns null when there is no activity or the lookup throws; attach() then only records
        // a null container.
        if (GoatApi.mActivity == null) {
            return decorView;
        }
        try {
            decorView = GoatApi.mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decorView;
    }

    public  WindowManager getWindowManager() {
        if (windowManager == null) {
            if (GoatApi.mActivity instanceof Activity) {
                windowManager = GoatApi.mActivity.getWindowManager();
            } else {
                windowManager = (WindowManager) GoatApi.mActivity.getSystemService(Context.WINDOW_SERVICE);
            }
        }
        return windowManager;
    }

    public  WindowManager.LayoutParams getLayoutParams(int type) {
        WindowManager.LayoutParams wmLayoutParams = new WindowManager.LayoutParams();

        // An Activity gets an application window type; other contexts need an overlay type picked
        // by API level: overlay from O, phone on N, toast from KitKat up to N, phone before that.
        if (GoatApi.mActivity instanceof Activity) {
            wmLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                wmLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                wmLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                wmLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                wmLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }

        wmLayoutParams.format = PixelFormat.RGBA_8888;
        wmLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        // Full-screen defaults; the switch narrows them per type, and unknown types keep them.
        wmLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wmLayoutParams.alpha = 1.0f;

        switch (type) {
            case VIEW_HIDE:
                wmLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                wmLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The hide strip spans the full width and is 80 dp tall, anchored at the bottom
                // center.
                wmLayoutParams.height = ScreenUtils.dip2px(GoatApi.mActivity, 80.0f);
                break;
            case VIEW_REMIND:
                wmLayoutParams.gravity = Gravity.CENTER;
                wmLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                wmLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            default:
                break;
        }
        wmLayoutParams.x = 0;
        wmLayoutParams.y = 0;

        return wmLayoutParams;
    }

    /**
     * 添加底部提示窗口（初始隐藏）
     */
    public  void createHideWindow() {
        WindowManager manager = getWindowManager();
        if (mFloatingHideView == null) {
            mFloatingHideView = new FloatingHideView(GoatApi.mActivity);
        }
        // Added as GONE so the strip exists but stays invisible until something makes it visible.
        mFloatingHideView.setVisibility(View.GONE);
        try {
            // Failures to add are ignored, leaving the view created but possibly not on screen.
            manager.addView(mFloatingHideView, getLayoutParams(VIEW_HIDE));
        } catch (Exception e) {
        }
    }

    /**
     * 移除底部提示窗口
     */
    public  void removeHideWindow() {
        FloatingHideView floatWindowHideView = mFloatingHideView;
        if (floatWindowHideView != null) {
            WindowManager manager = getWindowManager();
            try {
                manager.removeView(floatWindowHideView);
                // The field is cleared only after a successful removal, so a failed removal keeps
                // the reference.
                mFloatingHideView = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取底部提示窗口，不存在时先创建
     */
    public FloatingHideView getFloatWindowHideView() {
        if (mFloatingHideView == null) {
            createHideWindow();
        }
        return mFloatingHideView;
    }

    /**
     * 添加全屏提示悬浮窗
     */
    public  void createRemindWindow() {
        WindowManager manager = getWindowManager();
        if (mFloatingRemindView == null) {
            mFloatingRemindView = new FloatingRemindView(GoatApi.mActivity);
        }
        try {
            manager.addView(mFloatingRemindView, getLayoutParams(VIEW_REMIND));
        } catch (Exception e) {
        }
    }

    /**
     * 移除提示悬浮窗
     */
    public  void removeRemindWindow() {
        FloatingRemindView floatingRemindView = mFloatingRemindView;
        if (floatingRemindView != null) {
            WindowManager manager = getWindowManager();
            try {
                manager.removeView(floatingRemindView);
                mFloatingRemindView = null;
            } catch (Exception e) {
            }
        }
    }

    public  boolean isWindowShowing() {
        // True while any of the three views is still referenced, whether or not it is actually on
        // screen.
        return mEnFloatingView != null || mFloatingHideView != null || mFloatingRemindView != null;
    }

    public  void registerSensorEventListener() {
        if(isWindowShowing())
            mEnFloatingView.registerSensorEventListener();
    }

    public void unregisterSensorEventListener() {
        if(mEnFloatingView != null)
            mEnFloatingView.unregisterSensorEventListener();
    }

    public void setPosition() {
        // Needs the button to exist; ensureFloatingView() calls this right after creating one.
        mEnFloatingView.setPosition();
    }
}
