/*
 * Wraps a view supplied by the caller in a dialog: onCreate inflates the goat_view_frame_dialog
 * layout and adds that view into its flt_place_dialog frame. The two-argument constructor uses the
 * goat_confirm_dialog style, the other takes a theme id directly.
 */
package com.nortevan.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.nortevan.base.reflection.Resource;

public class GoatContentDialog extends AlertDialog {

    private View mViewByInflate;

    public GoatContentDialog(@NonNull Context context, View view) {
        super(context, Resource.getStyle(context, "goat_confirm_dialog"));
        mViewByInflate = view;
    }

    public GoatContentDialog(@NonNull Context context, int themeResId, View view) {
        super(context, themeResId);
        mViewByInflate = view;
    }

    /**
     * The view must not already have a parent, since addView throws IllegalStateException for a
     * view that is attached elsewhere.
     */
    private void initView(Context context) {
        FrameLayout frameLayout = findViewById(Resource.getId(context, "flt_place_dialog"));
        frameLayout.addView(mViewByInflate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resource.getLayout(getContext(), "goat_view_frame_dialog"));

        initView(getContext());
    }
}
