package com.nortevan.sdk.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.nortevan.base.reflection.Resource;
import com.nortevan.sdk.ui.fgts.BasicFgt;
import com.nortevan.sdk.ui.fgts.auth.LoginFgt;
import com.nortevan.sdk.ui.fgts.notice.UpdateAppFgt;
import com.nortevan.sdk.ui.fgts.notice.VisitorMustRNNoticeFgt;
import com.nortevan.sdk.ui.fgts.notice.VisitorNoticeFgt;
import com.nortevan.sdk.ui.fgts.pay.PayFgt;
import com.nortevan.sdk.ui.fgts.realname.PayRealNameFgt;
import com.nortevan.sdk.ui.fgts.realname.PlayMustRealNameFgt;
import com.nortevan.sdk.ui.fgts.usercenter.BindPhoneFgt;
import com.nortevan.sdk.ui.fgts.usercenter.UserCenterFgt;

/**
 * Hosts every SDK screen. The "UiMode" extra names the fragment to show (its simple class name),
 * and all intent extras become that fragment's arguments.
 */
public class GoatActivity extends FragmentActivity {

    /**
     * The GoatActivity in front, set on resume; close() finishes it. When a stacked one finishes,
     * the one below becomes current again as it resumes.
     */
    private static GoatActivity sCurrent;

    /**
     * Only the front screen closes. Any GoatActivity below it stays open and becomes current when
     * it resumes.
     */
    public static void close() {
        if (sCurrent != null) {
            sCurrent.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resource.getLayout(this, "goat_activity"));
        // After a re-creation the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // A missing or unknown UiMode throws here, so the activity fails in onCreate.
            BasicFgt fragment = createFragment(getIntent().getStringExtra("UiMode"));
            // The "UiMode" extra itself is also passed to the fragment as an argument.
            fragment.setArguments(extras != null ? extras : new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .add(Resource.getId(this, "goat_fragment_container"), fragment)
                    .commit();
        }
    }

    /**
     * The back key does what the screen's header back button does, and nothing on a screen that
     * hides that button.
     */
    @Override
    public void onBackPressed() {
        // The header lives in the shown fragment's layout. If no header view is found, the default
        // back behaviour applies. If the header's back button is hidden, the key is swallowed.
        View backBtn = findViewById(Resource.getId(this, "btn_header_back"));
        if (backBtn == null) {
            super.onBackPressed();
        } else if (backBtn.getVisibility() == View.VISIBLE) {
            backBtn.performClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sCurrent = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when this instance is still current. An older instance destroyed after a
        // newer one resumed must not drop the newer one.
        if (sCurrent == this) {
            sCurrent = null;
        }
    }

    private static BasicFgt createFragment(String uiMode) {
        // String.valueOf turns a missing extra into "null". The default branch then throws instead
        // of the switch failing on a null string.
        switch (String.valueOf(uiMode)) {
            case "LoginFgt":
                return new LoginFgt();
            case "BindPhoneFgt":
                return new BindPhoneFgt();
            case "UserCenterFgt":
                return new UserCenterFgt();
            case "PayFgt":
                return new PayFgt();
            case "PayRealNameFgt":
                return new PayRealNameFgt();
            case "PlayMustRealNameFgt":
                return new PlayMustRealNameFgt();
            case "UpdateAppFgt":
                return new UpdateAppFgt();
            case "VisitorNoticeFgt":
                return new VisitorNoticeFgt();
            case "VisitorMustRNNoticeFgt":
                return new VisitorMustRNNoticeFgt();
            default:
                throw new IllegalArgumentException("Unknown UiMode: " + uiMode);
        }
    }
}
