/*
 * A shared real-name verification form that subclasses reuse, changing only header buttons and
 * tracking. Confirm checks that the name and ID fields are not empty, then submits them through
 * GoatHttpApi.realName. The request is wrapped in a loading dispatcher around
 * getApiSuccessCallback. The back button pops the fragment stack.
 */
package com.nortevan.sdk.ui.fgts.realname;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.nortevan.sdk.ui.fgts.BasicFgt;
import com.nortevan.sdk.utils.countdowntimer.CountDownTimerManager;
import com.nortevan.sdk.view.GoatIconEditText;

public abstract class BasicRealNameFgt extends BasicFgt {
    protected TextView mBtnVerified;
    protected GoatIconEditText mRealName;
    protected GoatIconEditText mIdNumber;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "goat_view_real_name");
    }

    @Override
    protected void initView() {
        super.initView();

        mRealName = findViewById(Resource.getId(getActivity(), "iet_name"), GoatIconEditText.class);
        mIdNumber = findViewById(Resource.getId(getActivity(), "iet_id_number"), GoatIconEditText.class);

        mBtnVerified = findViewById(Resource.getId(getActivity(), "btn_confirm_verified"), TextView.class);
        //左上角返回按钮
        ImageView leftBtn = findViewById(Resource.getId(getActivity(), "btn_header_back"), ImageView.class);
        setOnClickListener(mBtnVerified, leftBtn);
    }

    /**
     * Builds the success handler. It shows the server message and starts the countdown timer. It
     * records a tracking event only when the returned user reports isCreate. Finally it lets
     * CallbackManager finish real-name success, which closes the activity if it is still attached.
     */
    protected GoatIDispatcherSuccess<GoatUser> getApiSuccessCallback() {
        return new GoatIDispatcherSuccess<GoatUser>() {
            @Override
            public void onSuccess(final String message, GoatUser data) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

                CountDownTimerManager.getInstance().startCountDownTimer();

                if (data.isCreate()) {
                    PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "done_realname_after_register");
                }

                CallbackManager.getInstance().doRealNameSuccess(getActivity(), message, new UiActionCallback() {
                    @Override
                    public void action() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
            }
        };
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == Resource.getId(getActivity(), "btn_confirm_verified")) {
            String name = mRealName.getContent();
            String idCard = mIdNumber.getContent();

            // The name is checked before the ID, so only the first empty field is reported. Beyond
            // emptiness, neither value is validated before sending.
            if (TextUtils.isEmpty(name)) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_name"));
            } else if (TextUtils.isEmpty(idCard)) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_idcard"));
            } else {
                GoatHttpApi.realName(getActivity(), name, idCard, new GoatIDispatcherWithLoading<>(getActivity(), getApiSuccessCallback()));
            }
        } else if (id == Resource.getId(getActivity(), "btn_header_back")) {
            // The back button leaves the form without reporting any result.
            popFragmentFromStack();
        }
    }
}
