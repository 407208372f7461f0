/*
 * Alert dialog, themed with the style resource named goat_confirm_dialog, that shows one text
 * message and a confirm view. The constructor only stores the content and listener. onCreate
 * applies them once the layout is inflated, so both are read at first show.
 */
package com.nortevan.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nortevan.base.reflection.Resource;

public class GoatTextDialog extends AlertDialog {


    private String mContent;

    private DialogInterface.OnClickListener mClickListener;


    public GoatTextDialog(@NonNull Context context, String content) {
        // With no listener, the confirm view gets no click handler at all.
        this(context, content, null);
    }

    public GoatTextDialog(@NonNull Context context, String content, DialogInterface.OnClickListener clickListener) {
        super(context, Resource.getStyle(context, "goat_confirm_dialog"));

        this.mContent = content;
        this.mClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resource.getLayout(getContext(), "goat_view_text_dialog"));
        TextView tvContent = findViewById(Resource.getId(getContext(), "tv_text_content_dialog"));
        tvContent.setText(mContent);

        TextView tvConfirm = findViewById(Resource.getId(getContext(), "btn_text_content_dialog"));
        if (mClickListener != null) {
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives this dialog with which = 0. Nothing here dismisses the
                    // dialog, so the listener must call dismiss() to close it.
                    mClickListener.onClick(GoatTextDialog.this, 0);
                }
            });
        }
    }
}
