/*
 * Notice for a visitor that offers registering or playing as a visitor. Register and the header
 * back button both pop this screen and start the login flow. Visitor play records a tracking event
 * and calls the visitor login API through a GoatIDispatcherWithLoading wrapper; on success it sets
 * the analytics unique id, sends registration events when the account was newly created, and
 * passes the login to CallbackManager, whose UiActionCallback finishes the activity. On failure or
 * error a registration-failure event is tracked only when no user is stored locally.
 */
package com.nortevan.sdk.ui.fgts.notice;

import android.view.View;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.UiActionCallback;

public class VisitorNoticeFgt extends BasicNoticeFgt {


    @Override
    protected void initView() {
        super.initView();
        findViewById(Resource.getId(getActivity(), "tv_text_title"), TextView.class).setText(Resource.getStringId(getActivity(), "goat_notice_visitor"));
        findViewById(Resource.getId(getActivity(), "tv_text_content"), TextView.class).setText(Resource.getStringId(getActivity(), "goat_game_experience_alert"));

        TextView leftBtn = findViewById(Resource.getId(getActivity(), "btn_left"), TextView.class);
        TextView rightBtn = findViewById(Resource.getId(getActivity(), "btn_right"), TextView.class);
        leftBtn.setText(Resource.getStringId(getActivity(), "goat_visitor_play"));
        rightBtn.setText(Resource.getStringId(getActivity(), "goat_register"));
        // Both buttons go to this fragment's onClick, which tells them apart by resource id.
        setOnClickListener(rightBtn);
        setOnClickListener(leftBtn);

    }

    @Override
    public boolean hideLeftButton() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and register act the same: the notice is popped first and then login starts.
        if (id == Resource.getId(getActivity(), "btn_header_back") || id == Resource.getId(getActivity(), "btn_right")) {
            //注册
            popFragmentFromStack();
            GoatApi.getInstance().startLogin();

        } else if (id == Resource.getId(getActivity(), "btn_left")) {

            ///////////////////////////////// 埋点：点击游客游玩 /////////////////////////////////////
            PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "click_visitor_play");



            /**
             * 游客登录
             **/
            GoatHttpApi.visitor(getActivity(), new GoatIDispatcherWithLoading<GoatUser>(getActivity(), new GoatIDispatcherCallback<GoatUser>() {
                @Override
                public void onSuccess(String message, GoatUser data) {
                    ///////////////////////////////// 数据采集：用户唯一标识 /////////////////////////////////////
                    PluginManager.getInstance().getCnPluginIDispatcher().setUniqueId(getActivity(), data.getUserId());
                    // isCreate marks a newly created visitor account; only then are
                    // register-success and register events sent, so a returning visitor sends
                    // neither.
                    if (data.isCreate()) {
                        ///////////////////////////////// 埋点：注册成功 /////////////////////////////////////
                        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "register_success");
                        ///////////////////////////////// 数据采集：用户注册事件  /////////////////////////////////////
                        PluginManager.getInstance().getCnPluginIDispatcher().trackRegisterEvent(getActivity(), data);
                    }
                    // The activity is finished only through this action and only if the fragment
                    // is still attached.
                    CallbackManager.getInstance().doLoginSuccess(getActivity(), message, new UiActionCallback() {
                        @Override
                        public void action() {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    // A failure counts as a failed registration only when no user is stored
                    // locally; with a stored user nothing is tracked.
                    if (!AccessUserStorage.exist(getActivity())) {
                        ///////////////////////////////// 埋点：注册失败 /////////////////////////////////////
                        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "register_error");
                    }
                }

                @Override
                public void onError(Exception error) {
                    // Same rule as onFailure: with no stored user the exception is tracked as a
                    // registration error.
                    if (!AccessUserStorage.exist(getActivity())) {
                        ///////////////////////////////// 埋点：注册失败 /////////////////////////////////////
                        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "register_error");
                    }
                }

            }));
        }
    }
}
