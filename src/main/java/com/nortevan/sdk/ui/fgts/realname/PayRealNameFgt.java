/*
 * A real-name form opened from payment. A showCloseBtn argument turns the right header button into
 * a close control that pops the fragment, and other clicks go to the base handler.
 */
package com.nortevan.sdk.ui.fgts.realname;

import android.view.View;

import com.nortevan.base.reflection.Resource;

public class PayRealNameFgt extends BasicRealNameFgt {
    @Override
    public boolean hideLeftButton() {
        // Returns true only when showCloseBtn is set; otherwise it returns false and the right
        // button keeps its default state.
        boolean result = true;
        if (getArguments() != null && getArguments().getBoolean("showCloseBtn")) {
            mRightBtn.setBackgroundResource(Resource.getDrawable(getActivity(), "goat_common_close"));
            setVisibility(View.VISIBLE, mRightBtn);
        } else {
            result = false;
        }
        return result;
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == Resource.getId(getActivity(), "btn_header_ask")) {
            // The right header button pops the fragment, like the base back button.
            popFragmentFromStack();
        } else {
            super.onClick(v);
        }
    }
}
