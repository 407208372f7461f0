/*
 * Wraps a click listener so that repeat clicks on the same view id within 500 ms are dropped,
 * while a click on a different id always passes.
 */
package com.nortevan.sdk.view;

import android.view.View;

public class SingleClickListener implements View.OnClickListener {

    private static final long DEF_TIME = 500;

    private View.OnClickListener mClickListener;
    private long mLastClickTime;
    public int mLastClickViewId = 0;

    public SingleClickListener(View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        long current = System.currentTimeMillis();
        // Dropped clicks do not reset the timer. For example, clicks on one view at 0 and 400 ms:
        // the second is ignored; at 0 and 600 ms: both pass.
        if (mLastClickViewId != v.getId() || current - mLastClickTime > DEF_TIME) {
            mLastClickTime = current;
            mLastClickViewId = v.getId();
            mClickListener.onClick(v);
        }
    }
}
