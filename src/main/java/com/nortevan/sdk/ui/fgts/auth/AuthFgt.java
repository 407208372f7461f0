package com.nortevan.sdk.ui.fgts.auth;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevan.base.reflection.Clazz;
import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.taptap.TapTapSDKApi;
import com.nortevan.sdk.ui.fgts.BasicFgt;
import com.nortevan.sdk.view.GoatIconEditText;
import com.nortevan.sdk.view.GoatVerifiedCodeView;

/**
 * Shared phone/account form (layout goat_view_auth) behind LoginFgt and BindPhoneFgt. Mode 1 is
 * phone + SMS code, mode 2 is account + password; LoginFgt also sets 3 (WeChat) and 4 (TapTap)
 * once such a login starts. The subclass handles the confirm and third-party buttons; this class
 * sends the SMS code and switches between modes 1 and 2.
 */
public abstract class AuthFgt extends BasicFgt {

    protected GoatIconEditText mIetPhone;
    protected GoatIconEditText mIetAccount;
    protected GoatIconEditText mIetPsw;
    protected GoatVerifiedCodeView mVerifiedCodeView;
    protected CheckBox mCbAgreeScheme;
    /**
     * Each new instance starts in mode 1, unless the "switchLoginMode" argument changes it in
     * initView().
     */
    protected int mCurrentUiMode = 1;

    private ImageView mIvSwitchMode;

    /**
     * String id of the header title for the given mode.
     */
    public abstract int title(int mode);

    /**
     * Drawable id of the mode-switch icon for the given mode, or 0 to leave it unchanged.
     */
    public abstract int drawable(int mode);

    /**
     * True when the form binds a phone to the current account instead of logging in.
     */
    public boolean isBinding() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "goat_view_auth");
    }

    @Override
    protected void initView() {
        // Runs first, so the header is set up and the back button is hidden before this form's
        // views are used.
        super.initView();
        mIetPhone = findViewById(Resource.getId(activity, "iet_phone_login"), GoatIconEditText.class);
        mVerifiedCodeView = findViewById(Resource.getId(activity, "vcv_login"), GoatVerifiedCodeView.class);
        mIetAccount = findViewById(Resource.getId(activity, "iet_account_login"), GoatIconEditText.class);
        mIetPsw = findViewById(Resource.getId(activity, "iet_psw_login"), GoatIconEditText.class);
        mCbAgreeScheme = findViewById(Resource.getId(activity, "cb_agree_scheme"), CheckBox.class);
        mIvSwitchMode = findViewById(Resource.getId(activity, "btn_goat_login"), ImageView.class);

        View wechatBtn = findViewById(Resource.getId(activity, "btn_wechat_login"), View.class);
        View taptapBtn = findViewById(Resource.getId(activity, "btn_taptap_login"), View.class);
        setOnClickListener(findViewById(Resource.getId(activity, "btn_confirm_login"), View.class),
                wechatBtn, taptapBtn, mIvSwitchMode,
                findViewById(Resource.getId(activity, "tv_goat_login"), View.class));
        // Clicks on the get-code button also come to onClick and are matched there by
        // getButtonId().
        mVerifiedCodeView.setOnGetCodeViewClick(this);

        // Same tests as the one-key login page (ConfigUtils): WeChat needs an app id, and TapTap is
        // checked for presence first so the class is only touched when that module is bundled.
        if (!GoatApi.getInstance().isWXEnable(activity)) {
            setVisibility(View.GONE, wechatBtn, findViewById(Resource.getId(activity, "tv_wechat_login"), View.class));
        }
        if (!Clazz.isDependency(Clazz.Name.SDK_TAPTAP) || !TapTapSDKApi.getInstance().enable(activity)) {
            setVisibility(View.GONE, taptapBtn, findViewById(Resource.getId(activity, "tv_taptap_login"), View.class));
        }
        // Visitor login is offered on the one-key login page only; nothing here handles it.
        setVisibility(View.GONE, findViewById(Resource.getId(activity, "btn_visitor_login"), View.class),
                findViewById(Resource.getId(activity, "tv_visitor_login"), View.class));

        // "switchLoginMode" = 1 (from the one-key login page's account button) opens mode 2.
        if (getArguments() != null && getArguments().getInt("switchLoginMode") == 1) {
            mCurrentUiMode = 2;
        }
        showMode(mCurrentUiMode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The code button is checked first. Ids not matched here go to BasicFgt.onClick, which
        // handles only the back button.
        if (id == mVerifiedCodeView.getButtonId()) {
            sendSmsCode();
        } else if (id == Resource.getId(activity, "btn_goat_login") || id == Resource.getId(activity, "tv_goat_login")) {
            // The switch goes only between 1 and 2. From mode 3 or 4 it returns to mode 1.
            showMode(mCurrentUiMode == 1 ? 2 : 1);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Shows the fields of the mode and updates the header title and the switch icon.
     */
    private void showMode(int mode) {
        mCurrentUiMode = mode;
        // Only mode 1 shows the phone and code fields. Every other mode, 3 and 4 included, shows
        // account and password.
        setVisibility(mode == 1 ? View.VISIBLE : View.GONE, mIetPhone, mVerifiedCodeView);
        setVisibility(mode == 1 ? View.GONE : View.VISIBLE, mIetAccount, mIetPsw);
        // title(mode) runs on every switch, so it must return a valid string id for each mode
        // passed in.
        findViewById(Resource.getId(activity, "tv_header_title"), TextView.class).setText(getString(title(mode)));
        int icon = drawable(mode);
        if (icon != 0) {
            mIvSwitchMode.setImageResource(icon);
        }
    }

    /**
     * The countdown starts only once the server has sent the code; a failure is toasted by
     * GoatIDispatcherWithLoading and leaves the button free for another try.
     */
    private void sendSmsCode() {
        // An empty number is rejected before any request is made.
        if (mIetPhone.emptyContent()) {
            toastMsg(Resource.getStringId(activity, "goat_hint_empty_phone"));
            return;
        }
        // The server gets "bind" when a phone is being bound and "login" otherwise. The number
        // always goes with the fixed prefix "86".
        String type = isBinding() ? "bind" : "login";
        GoatHttpApi.sendSms(activity, "86", mIetPhone.getContent(), type, new GoatIDispatcherWithLoading<>(activity, new GoatIDispatcherSuccess<None>() {
            @Override
            public void onSuccess(String message, None data) {
                mVerifiedCodeView.startCountdown();
            }
        }));
    }
}
