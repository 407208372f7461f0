/*
 * Shows a message with a cancel and a confirm button in a dialog styled by the goat_confirm_dialog
 * style. The layout and view ids are looked up by name through Resource when the dialog is
 * created. Cancel always dismisses; confirm calls the listener given to the constructor, with
 * which set to 0, and gets no handler when that listener is null.
 */
package com.nortevan.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nortevan.base.context.ContextManager;
import com.nortevan.base.reflection.Resource;

public class GoatConfirmDialog extends AlertDialog {

    private String mContent;
    private DialogInterface.OnClickListener mClickListener;

    public GoatConfirmDialog(@NonNull Context context, String content) {
        this(context, content, null);
    }

    public GoatConfirmDialog(@NonNull Context context, String content, DialogInterface.OnClickListener clickListener) {
        super(context, Resource.getStyle(context, "goat_confirm_dialog"));
        mContent = content;
        mClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and ids are resolved against ContextManager's activity, not the dialog's own
        // context.
        setContentView(Resource.getLayout(ContextManager.getActivity(), "goat_view_confirm_dialog"));

        TextView textContent = findViewById(Resource.getId(ContextManager.getActivity(), "tv_confirm_content_dialog"));
        textContent.setText(mContent);

        findViewById(Resource.getId(ContextManager.getActivity(), "btn_confirm_cancel_dialog")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        TextView btnConfirm = findViewById(Resource.getId(ContextManager.getActivity(), "btn_confirm_dialog"));

        if (mClickListener != null) {
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is not dismissed here, so the listener has to dismiss it if it
                    // should close.
                    mClickListener.onClick(GoatConfirmDialog.this, 0);
                }
            });
        }

    }
}
