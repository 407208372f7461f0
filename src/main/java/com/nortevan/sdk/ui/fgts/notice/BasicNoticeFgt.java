/*
 * Base notice screen that loads the shared "goat_view_notice" layout, keeps the header back button
 * shown and does nothing on clicks unless a subclass overrides onClick.
 */
package com.nortevan.sdk.ui.fgts.notice;

import android.view.View;

import com.nortevan.base.reflection.Resource;
import com.nortevan.sdk.ui.fgts.BasicFgt;

public class BasicNoticeFgt extends BasicFgt {

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "goat_view_notice");
    }

    @Override
    public boolean hideLeftButton() {
        return false;
    }

    @Override
    public void onClick(View v) {

    }
}
