package com.nortevan.sdk.lib.floatingview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.nortevan.sdk.GoatApi;

/**
 * Floating button that can be dragged and, when released, slides to the nearer side edge. A touch
 * that does not move past the touch slop is a tap and goes to MagnetViewListener.onClick. The last
 * resting place is kept in GoatApi.floatX/floatY, so a button rebuilt later starts there.
 */
public class FloatingMagnetView extends FrameLayout {

    private static final long MOVE_TO_EDGE_DURATION = 300L;

    /**
     * Main-thread handler for subclasses' delayed work; cleared when the view is detached.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    private MagnetViewListener mMagnetViewListener;
    private final int mTouchSlop;
    private float mDownRawX;
    private float mDownRawY;
    private float mDownX;
    private float mDownY;
    private boolean isDragging;

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        this.mMagnetViewListener = magnetViewListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a slide to the edge that is still running, so the drag starts from where
                // the button is now and the animation cannot pull it away during the drag.
                animate().cancel();
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                // Moves are measured in raw screen coordinates from the down point. Coordinates
                // relative to this view would shift as the view itself moves.
                mDownX = getX();
                mDownY = getY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // The touch stays a tap until the finger is farther than the touch slop from the
                // down point. Once dragging starts, it stays a drag until the next down.
                if (!isDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    // Keeps the button inside its parent. For example, with a parent 1080 px wide
                    // and a button 120 px wide, x stays between 0 and 960.
                    setX(clamp(mDownX + dx, getParentWidth() - getWidth()));
                    setY(clamp(mDownY + dy, getParentHeight() - getHeight()));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    moveToEdge();
                } else if (mMagnetViewListener != null) {
                    mMagnetViewListener.onClick(this);
                }
                break;
            // A cancelled touch never counts as a tap. Only a real drag snaps to the edge.
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    moveToEdge();
                }
                break;
        }
        // Returning true for every action, DOWN included, is what makes the later MOVE and UP
        // events reach this view.
        return true;
    }

    /**
     * True when the button's centre is in the left half of its parent.
     */
    protected boolean isNearestLeft() {
        return getX() + getWidth() / 2F < getParentWidth() / 2F;
    }

    /**
     * Slides half of the button past its edge and then calls onEndHide(). This is a view animation,
     * so clearAnimation() (as on touch-down) brings the button back.
     */
    protected void viewAnima() {
        // TranslateAnimation offsets are relative to the current position. A 120 px button moves
        // 60 px left or right.
        float toX = isNearestLeft() ? -getWidth() / 2F : getWidth() / 2F;
        TranslateAnimation animation = new TranslateAnimation(0, toX, 0, 0);
        animation.setDuration(MOVE_TO_EDGE_DURATION);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onEndHide();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animation);
    }

    /**
     * Called when viewAnima() has tucked the button half away.
     */
    protected void onEndHide() {
    }

    /**
     * Called each time the button is attached to a window.
     */
    public void onAttach() {
    }

    /**
     * Places the button at the last resting place (GoatApi.floatX/floatY).
     */
    public void setPosition() {
        setX(GoatApi.floatX);
        setY(GoatApi.floatY);
    }

    /**
     * No sensor drives the button in this build; kept so FloatingView can pair it with
     * unregisterSensorEventListener().
     */
    public void registerSensorEventListener() {
    }

    public void unregisterSensorEventListener() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    private void moveToEdge() {
        // The saved x is the edge the button is heading for, not where it is now. A touch-down
        // that cancels the slide midway leaves the saved place at that edge. The y value is kept
        // as it is.
        float targetX = isNearestLeft() ? 0 : getParentWidth() - getWidth();
        GoatApi.floatX = targetX;
        GoatApi.floatY = getY();
        animate().x(targetX).setDuration(MOVE_TO_EDGE_DURATION).start();
    }

    /**
     * When the button is larger than its parent, max is negative and the result is 0.
     */
    private static float clamp(float value, float max) {
        return Math.max(0, Math.min(value, max));
    }

    /**
     * The parent is the full-size wrapper FloatingView adds; before that (e.g. when FloatingView
     * sets the first icon) the screen size stands in.
     */
    private int getParentWidth() {
        View parent = (View) getParent();
        return parent != null && parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    private int getParentHeight() {
        View parent = (View) getParent();
        return parent != null && parent.getHeight() > 0 ? parent.getHeight() : getResources().getDisplayMetrics().heightPixels;
    }
}
