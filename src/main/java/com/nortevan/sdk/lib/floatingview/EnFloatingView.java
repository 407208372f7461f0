/*
 * A draggable floating icon that inflates a layout and finds its "icon" view by resource name. It
 * shows a left or right drawable depending on which screen edge is nearest, using the inherited
 * isNearestLeft. A press redraws the icon and stops its animation. During a drag it redraws only
 * when the nearest side flips, tracked by lastDrawnLeft. Two seconds after attach it redraws and
 * starts viewAnima.
 */
package com.nortevan.sdk.lib.floatingview;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.nortevan.base.reflection.Resource;

public class EnFloatingView extends FloatingMagnetView {

    private final ImageView mIcon;

    public EnFloatingView(@NonNull Context context, @LayoutRes int resource) {
        super(context, null);
        inflate(context, resource, this);
        // The inflated layout must contain a view with id "icon", because mIcon is never
        // reassigned.
        mIcon = findViewById(Resource.getId(context, "icon"));
    }

    public EnFloatingView(@NonNull Context context) {
        this(context, Resource.getLayout(context, "goat_en_floating_view"));
    }


    public void setIconImage() {
        setIconImage(false);
    }

    /**
     * Side the icon was last drawn for. For example, if it is true and a move crosses to the
     * right, the right drawable is set once, and later moves on that side skip setImageResource.
     */
    private volatile boolean lastDrawnLeft = true;

    // While moving, the icon is only swapped when the nearest side changes
    private void setIconImage(boolean isMove) {

        if (isNearestLeft()) {
            if (isMove) {
                if (!lastDrawnLeft)
                    mIcon.setImageResource(Resource.getDrawable(getContext(), "goat_float_icon_left"));
            } else {
                mIcon.setImageResource(Resource.getDrawable(getContext(), "goat_float_icon_left"));
            }
            lastDrawnLeft = true;
        } else {
            if (isMove) {
                if (lastDrawnLeft)
                    mIcon.setImageResource(Resource.getDrawable(getContext(), "goat_float_icon_right"));
            } else {
                mIcon.setImageResource(Resource.getDrawable(getContext(), "goat_float_icon_right"));
            }
            lastDrawnLeft = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass handles the drag first; always returning true consumes the whole gesture.
        super.onTouchEvent(event);
        if (event != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setIconImage();
                    clearAnimation();
                    break;
                case MotionEvent.ACTION_MOVE:
                    setIconImage(true);
                    break;
            }
        }
        return true;
    }

    @Override
    protected void onEndHide() {
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // Clears every pending callback and message on the inherited handler, so repeated attaches
        // leave just one delayed refresh.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setIconImage();
                viewAnima();
            }
        }, 2000L);
    }

}
