/*
 * Reuses the phone-and-code form inherited from AuthFgt to bind a phone number to the current
 * account rather than to sign in. initView hides the alternative-login block and the phone field's
 * extra icon, and adds bottom spacing to the remaining form. onClick handles only the confirm
 * button itself. It sends the bind request and, on success, records an event and passes the result
 * to the bind-success callback, whose action closes the activity. Every other click is passed to
 * AuthFgt.
 */
package com.nortevan.sdk.ui.fgts.usercenter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.Utils;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.nortevan.sdk.ui.fgts.auth.AuthFgt;

public class BindPhoneFgt extends AuthFgt {
    @Override
    public int title(int mode) {
        return Resource.getStringId(getActivity(), "goat_bind_by_phone");
    }

    @Override
    public boolean hideLeftButton() {
        return false;
    }

    @Override
    public int drawable(int mode) {
        // Returns no header image; 0 is never a valid Android resource id.
        return 0;
    }

    @Override
    public boolean isBinding() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        setVisibility(View.GONE, findViewById(Resource.getId(getActivity(), "goat_other_login_type"), ConstraintLayout.class));
        LinearLayout linNormalLogin = findViewById(Resource.getId(getActivity(), "lin_normal_login"), LinearLayout.class);
        // The 30dp bottom margin is converted to pixels for the device density, e.g. 90px at
        // density 3.
        Utils.setMargins(linNormalLogin, 0, 0, 0, Utils.getPixelsFromDp(getActivity(), 30));
        // The phone field's 更多 chip opens saved accounts only on the login form.
        setVisibility(View.GONE, mIetPhone.findViewById(Resource.getId(getActivity(), "iv_iet_more")));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Agreement, phone and code are checked in this order, and the first failure shows its
        // toast and returns, so a request goes out only when all three pass.
        if (id == Resource.getId(getActivity(), "btn_confirm_login")) {
            if (!mCbAgreeScheme.isChecked()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_agree"));
                return;
            }
            if (mIetPhone.emptyContent()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_phone"));
                return;
            }
            if (mVerifiedCodeView.emptyContent()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_code"));
                return;
            }
            String phone = mIetPhone.getContent();
            String code = mVerifiedCodeView.getContent();
            // The region code is fixed at "86", and the loading wrapper runs the request before
            // handing a success to the inner callback; only onSuccess is supplied here.
            GoatHttpApi.bindPhone(getActivity(), "86", phone, code, new GoatIDispatcherWithLoading<GoatUser>(getActivity(), new GoatIDispatcherSuccess<GoatUser>() {
                @Override
                public void onSuccess(String message, GoatUser goatUser) {
                    PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "visitor_bind_success");
                    CallbackManager.getInstance().doBindSuccess(getActivity(), message, new UiActionCallback() {
                        @Override
                        public void action() {
                            // The fragment may already be detached when the callback runs, so
                            // getActivity() can be null here.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });
                }
            }));
        } else {
            // Any other view id, such as the code button or back button handled by AuthFgt, keeps
            // the inherited behaviour.
            super.onClick(view);
        }
    }
}
