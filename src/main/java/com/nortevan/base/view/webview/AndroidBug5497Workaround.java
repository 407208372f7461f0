package com.nortevan.base.view.webview;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

/**
 * adjustResize does nothing in a full-screen window (Android issue 5497), so the soft keyboard
 * would cover the page's inputs. This shrinks the web view to the visible area while the
 * keyboard is shown and restores it afterwards.
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    private int usableHeightPrevious;

    public static void assistWebView(WebView webView) {
        // The instance stays reachable only through the listener it registers.
        new AndroidBug5497Workaround(webView);
    }

    private AndroidBug5497Workaround(View view) {
        mChildOfContent = view;
        // Never removed, so it runs on every global layout of the view's tree.
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            // The root view's height is taken as the full height with the keyboard hidden.
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // The view must already have layout params, meaning it is added to a parent, or this
            // throws.
            ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
            // More than a quarter of the window hidden means the keyboard is up.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                params.height = usableHeightSansKeyboard - heightDifference;
            } else {
                params.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            // Updated only on change, so the layout that requestLayout triggers finds the same
            // height and stops.
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * The window is full screen, so the bottom of the visible frame is the usable height.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
}
