/*
 * A real-name form variant that only hides the left header button.
 */
package com.nortevan.sdk.ui.fgts.realname;

public class PlayMustRealNameFgt extends BasicRealNameFgt {
    @Override
    public boolean hideLeftButton() {
        return true;
    }
}
