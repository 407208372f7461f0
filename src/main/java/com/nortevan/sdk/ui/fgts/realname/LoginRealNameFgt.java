/*
 * A real-name form variant that hides the left header button and records a tracking event each
 * time initData runs.
 */
package com.nortevan.sdk.ui.fgts.realname;

import com.nortevan.plugin.PluginManager;

public class LoginRealNameFgt extends BasicRealNameFgt {
    @Override
    public boolean hideLeftButton() {
        return true;
    }

    @Override
    public void initData() {
        super.initData();
        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "show_realname_after_register");
    }
}
