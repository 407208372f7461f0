/*
 * Resets the password of a phone account using an SMS code and a new password typed twice.
 * initView looks up the views, routes the confirm button and the code view's button to onClick,
 * and may prefill and lock the phone field from a "phone" argument. onClick branches on the
 * clicked view's id. The code button sends an SMS for the "change" purpose and starts the
 * countdown on success. Confirm validates the form, then calls the change-password API; on success
 * it shows a toast, logs out, notifies the host's GoatListener and finishes the activity. The back
 * button pops this fragment.
 */
package com.nortevan.sdk.ui.fgts.usercenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.ui.fgts.BasicFgt;
import com.nortevan.sdk.view.GoatIconEditText;
import com.nortevan.sdk.view.GoatVerifiedCodeView;

public class ChangePwdFgt extends BasicFgt {
    /**
     * Only the SMS request uses this region; the change-password call takes no region.
     */
    private final String cnRegion = "86";
    private TextView mBtnConfirmLogin;
    private GoatIconEditText mIetPhone;
    private GoatIconEditText mNewPwd;
    private GoatIconEditText mNewPwdAgain;
    private GoatVerifiedCodeView mVerifiedCodeView;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "goat_view_change_pwd");
    }

    @Override
    public boolean hideLeftButton() {
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        mIetPhone = findViewById(Resource.getId(getActivity(), "iet_phone_login"), GoatIconEditText.class);
        mVerifiedCodeView = findViewById(Resource.getId(getActivity(), "vcv_login"), GoatVerifiedCodeView.class);
        mNewPwd = findViewById(Resource.getId(getActivity(), "iet_new_pwd"), GoatIconEditText.class);
        mNewPwdAgain = findViewById(Resource.getId(getActivity(), "iet_new_pwd_again"), GoatIconEditText.class);
        mBtnConfirmLogin = findViewById(Resource.getId(getActivity(), "btn_confirm_login"), TextView.class);
        setOnClickListener(mBtnConfirmLogin);
        // The code view's button reports its clicks to this fragment, where onClick recognises it
        // through getVerifiedCodeViewBtnId().
        mVerifiedCodeView.setOnGetCodeViewClick(this);
        // Arguments are optional; a missing or empty "phone" leaves the field empty and editable.
        if (getArguments() != null) {
            String phone = getArguments().getString("phone");
            if (!TextUtils.isEmpty(phone)) {
                mIetPhone.setText(phone);
                mIetPhone.setEditTextEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This is checked before the confirm and back ids, so it takes priority if the ids were
        // ever to match.
        if (id == getVerifiedCodeViewBtnId()) {
            if (mIetPhone.emptyContent()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_phone"));
                return;
            }
            // The countdown starts only after a successful send, so after a failure or error the
            // button stays usable and the user can ask again; both outcomes only record a tracking
            // event.
            GoatHttpApi.sendSms(this.activity, cnRegion, mIetPhone.getContent(), "change", new GoatIDispatcherWithLoading<>(this.activity, new GoatIDispatcherCallback<None>() {
                @Override
                public void onSuccess(String message, None none) {
                    PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "send_sms_success");
                    mVerifiedCodeView.startCountdown();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "send_sms_error");
                }

                @Override
                public void onError(Exception exception) {
                    PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "send_sms_error");
                }
            }));
        } else if (id == Resource.getId(getActivity(), "btn_confirm_login")) {
            if (mIetPhone.emptyContent()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_phone"));
                return;
            }
            // Each check shows its toast and stops at the first failure. The password comparison
            // uses equals, so it is exact and case-sensitive: "abc" and "Abc" count as
            // inconsistent.
            if (mVerifiedCodeView.emptyContent()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_code"));
            } else if (mNewPwd.emptyContent()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_input_new_psw"));
            } else if (mNewPwdAgain.emptyContent()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_input_new_psw_again"));
            } else if (!mNewPwd.getContent().equals(mNewPwdAgain.getContent())) {
                toastMsg(Resource.getStringId(getActivity(), "goat_new_psw_inconsistent"));
            } else {
                // After the equality check both password fields hold the same text, so sending
                // mNewPwdAgain's value is equivalent to sending mNewPwd's.
                GoatHttpApi.cnChangePassword(this.activity, mIetPhone.getContent(), mNewPwdAgain.getContent(), mVerifiedCodeView.getContent(), new GoatIDispatcherWithLoading<>(this.activity, new GoatIDispatcherCallback<None>() {
                    @Override
                    public void onSuccess(String message, None none) {
                        // The message tells the user the password was changed and asks them to
                        // sign in again.
                        Toast.makeText(activity, "修改密码成功，请重新登录", Toast.LENGTH_LONG).show();
                        // The host listener is told and the activity closes only if logout
                        // succeeds; logout failure and error do nothing, so the screen then stays
                        // open.
                        GoatApi.getInstance().logout(activity, new GoatIDispatcherCallback<None>() {
                            @Override
                            public void onSuccess(String message, None data) {
                                // The listener is optional, so with none registered the activity
                                // still finishes.
                                GoatListener goatListener = GoatIDispatcherManager.getInstance().getGoatListener();
                                if (goatListener != null) {
                                    goatListener.logout();
                                }
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg) {

                            }

                            @Override
                            public void onError(Exception exception) {

                            }
                        });
                    }

                    // A failed or errored change does nothing beyond what the loading wrapper
                    // does, and the form keeps its input for another try.
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {

                    }

                    @Override
                    public void onError(Exception exception) {

                    }
                }));
            }
        } else if (id == Resource.getId(getActivity(), "btn_header_back")) {
            popFragmentFromStack();
        }
    }

    /**
     * Returns 0 before initView sets the view, and resource ids are never 0, so an early click
     * cannot match this branch.
     */
    private int getVerifiedCodeViewBtnId() {
        return this.mVerifiedCodeView == null ? 0 : mVerifiedCodeView.getButtonId();
    }
}
