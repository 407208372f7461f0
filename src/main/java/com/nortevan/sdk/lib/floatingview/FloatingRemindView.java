/*
 * Shows a reminder panel for the shared FloatingView with a looping frame animation and two
 * buttons. Cancel closes the reminder and re-adds the floating view. Hide closes the reminder and
 * saves the checkbox choice under IS_HIDE_FLOAT_VIEW in the private GOAT_FLOAT_VIEW preferences.
 */
package com.nortevan.sdk.lib.floatingview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;

public class FloatingRemindView extends LinearLayout {

    private FloatingView mFloatingView;
    private SharedPreferences preferences;

    public FloatingRemindView(final Context context) {
        super(context);
        preferences = context.getSharedPreferences("GOAT_FLOAT_VIEW",
                Context.MODE_PRIVATE);
        LayoutInflater.from(context).inflate(Resource.getLayout(context, "goat_floating_remind_view"), this);

        // Both click handlers act on this one instance taken from FloatingView.get().
        mFloatingView = FloatingView.get();
        final CheckBox suspendRemindCb = findViewById(Resource.getId(context, "cb_suspend_remindwindow"));
        final ImageView suspendRemind = findViewById(Resource.getId(context, "iv_suspend_remind"));
        TextView suspendRemindCancelBtn = findViewById(Resource.getId(context, "btn_suspend_remind_cancel"));
        TextView suspendRemindHideBtn = findViewById(Resource.getId(context, "btn_suspend_remind_hide"));

        // The cast requires the layout to give this image an AnimationDrawable background.
        final AnimationDrawable frameAnimation = (AnimationDrawable) suspendRemind.getBackground();
        // Posting runs the start from the view's message queue once the view is attached, rather
        // than inside the constructor.
        suspendRemind.post(new Runnable() {
            @Override
            public void run() {
                frameAnimation.start();
            }
        });
        suspendRemindCancelBtn.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                mFloatingView.removeRemindWindow();
                mFloatingView.add();
            }
        });

        suspendRemindHideBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = preferences.edit();
                // Both branches write a value, so unchecking the box overwrites an earlier true;
                // apply() saves asynchronously.
                if (suspendRemindCb.isChecked()) {
                    editor.putBoolean("IS_HIDE_FLOAT_VIEW", true);
                } else {
                    editor.putBoolean("IS_HIDE_FLOAT_VIEW", false);
                }
                editor.apply();
                mFloatingView.removeRemindWindow();
                // Only the hide path resets stopTurnOver; cancel leaves it unchanged.
                mFloatingView.stopTurnOver = false;
            }
        });
    }

}
