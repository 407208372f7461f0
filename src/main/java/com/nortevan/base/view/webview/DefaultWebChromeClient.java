package com.nortevan.base.view.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Adds the pre-5.0 openFileChooser hook; its empty body ignores file requests unless a subclass
 * overrides it.
 */
public class DefaultWebChromeClient extends WebChromeClient {

    /**
     * The file-chooser hook of WebViews before 5.0, which call it by name; it is not public API,
     * so it is declared here for subclasses to override.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    }
}
