/*
 * Notice telling a visitor that real-name verification is required, with two choices: switch
 * account, which registers a login callback and starts login in switch-account mode, or verify,
 * which opens PayRealNameFgt with a close button. The header back button is hidden, so one of
 * these two is the only way forward. The static isShowing flag is true from initView until
 * onDestroy.
 */
package com.nortevan.sdk.ui.fgts.notice;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.ui.fgts.realname.PayRealNameFgt;

/**
 * @description: 必须实名提示
 */
public class VisitorMustRNNoticeFgt extends BasicNoticeFgt {

    /**
     * Static, so it is shared by every instance; a second instance's onDestroy clears it even if
     * another is still open.
     */
    public static boolean isShowing = false;

    @Override
    protected void initView() {
        super.initView();
        SpannableString spannableStr = new SpannableString(Resource.getStringValue(getContext(), "goat_verified_alert_expand"));
        // Colors from length - 5 up to length - 1, so the last character stays plain; e.g. 20
        // characters color indices 15 to 18. Strings shorter than 5 characters make setSpan throw
        // IndexOutOfBoundsException.
        spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor(Resource.getColorValue(getContext(), "button_text_color_d24a58"))), spannableStr.length() - 5, spannableStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        findViewById(Resource.getId(getContext(), "tv_text_content"), TextView.class).setText(spannableStr);

        TextView leftBtn = findViewById(Resource.getId(getContext(), "btn_left"), TextView.class);
        TextView rightBtn = findViewById(Resource.getId(getContext(), "btn_right"), TextView.class);
        leftBtn.setText(Resource.getStringId(getContext(), "goat_switch_account"));
        rightBtn.setText(Resource.getStringId(getContext(), "goat_verified_title"));
        setOnClickListener(leftBtn);
        setOnClickListener(rightBtn);

        isShowing = true;
    }


    @Override
    public boolean hideLeftButton() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Resource.getId(getActivity(), "btn_left")) {
            //切换账号
            final GoatListener listener = GoatIDispatcherManager.getInstance().getGoatListener();
            // Registered before startLogin so the login result is delivered here; on success the
            // new user goes to the listener, this screen pops and the activity finishes if still
            // attached.
            CallbackManager.getInstance().setApiLoginBasicCallback(new GoatIDispatcherCallback<GoatUser>() {
                @Override
                public void onSuccess(String message, GoatUser data) {
                    if (listener != null) {
                        listener.changeAccountEvent(data);
                    }
                    popFragmentFromStack();
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }

                @Override
                public void onFailure(int errCode, String message) {
                    Toast.makeText(getActivity(), "切换账号失败：errCode：" + errCode + "，" + message, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(Exception e) {
                    Toast.makeText(getActivity(), "切换账号失败：" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
            // Set before starting login; the verify branch resets it to false.
            GoatApi.SWITCH_ACCOUNT_MODE = true;
            GoatApi.getInstance().startLogin();

        } else if (id == Resource.getId(getActivity(), "btn_right")) {

            //实名认证
            GoatApi.SWITCH_ACCOUNT_MODE = false;

            PayRealNameFgt payRealNameFgt = new PayRealNameFgt();
            Bundle bundle = new Bundle();
            // Tells PayRealNameFgt to show its close button.
            bundle.putBoolean("showCloseBtn", true);
            payRealNameFgt.setArguments(bundle);
            startFragment(payRealNameFgt);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy, so the flag reads true until the base class has finished
        // tearing down.
        isShowing = false;
    }
}
