package com.nortevan.base.view.webview;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the web dialogs; the full-screen flags are applied by the subclass.
 */
public class DefaultDialog extends Dialog {

    /**
     * The theme id goes straight to Dialog; 0 selects the context's default dialog theme.
     */
    public DefaultDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
