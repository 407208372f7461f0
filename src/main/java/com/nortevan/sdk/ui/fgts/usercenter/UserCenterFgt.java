/*
 * Fragment for the account center screen. initView wires the action buttons, builds the agreement
 * link text and requests the user's info. When the info arrives, it is stored in mGoatUserInfo and
 * shows or hides the bind and real-name tips. onClick dispatches on resource ids, and several
 * branches read mGoatUserInfo, so taps before the response take the not-bound path or do nothing.
 * Flows that report back through CallbackManager register their callback there before the flow
 * starts, and most successful flows finish the host activity.
 */
package com.nortevan.sdk.ui.fgts.usercenter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.nortevan.base.reflection.Resource;
import com.nortevan.base.view.webview.WebViewDialog;
import com.nortevan.bean.Cfg;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.network.storage.ConfigStorage;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.nortevan.sdk.lib.shanyan.ShanYanSDKApi;
import com.nortevan.sdk.lib.shanyan.callback.LoginCallback;
import com.nortevan.sdk.ui.fgts.BasicFgt;
import com.nortevan.sdk.ui.fgts.realname.PayRealNameFgt;
import com.nortevan.sdk.view.RichTextClickable;
import com.nortevan.sdk.wxapi.WxApi;

public class UserCenterFgt extends BasicFgt {

    /**
     * Action buttons looked up in initView; the bind-phone button's image is swapped when no phone
     * is bound.
     */
    private ImageView mBtnSwitchAccount,mBtnBindPhone,mBtnBindWechat,mBtnModifyPwd,mBtnRealname;
    private TextView mTvCenterScheme;
    /**
     * Stays null until getUserInfo succeeds with a non-null body. onClick treats null as "nothing
     * bound yet" for phone and WeChat, shows the bind-phone prompt for password change, and
     * ignores the real-name tap.
     */
    private GoatUserInfo mGoatUserInfo;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "goat_view_usercenter");
    }

    @Override
    public boolean hideLeftButton() {
        return false;
    }

    /**
     * Views must be bound before the request is sent, because the response callback writes into
     * them and into the button fields.
     */
    @Override
    protected void initView() {
        super.initView();

        mBtnSwitchAccount = findViewById(Resource.getId(getActivity(),"btn_goat_switchAccount"),ImageView.class);
        mBtnBindPhone = findViewById(Resource.getId(getActivity(),"btn_goat_bindPhone"),ImageView.class);
        mBtnBindWechat = findViewById(Resource.getId(getActivity(),"btn_goat_bindWechat"),ImageView.class);
        mBtnModifyPwd = findViewById(Resource.getId(getActivity(),"btn_goat_modifyPwd"),ImageView.class);
        mBtnRealname = findViewById(Resource.getId(getActivity(),"btn_goat_realname"),ImageView.class);
        mTvCenterScheme = findViewById(Resource.getId(getActivity(),"tv_center_scheme"),TextView.class);
        // LinkMovementMethod lets the clickable spans from getClickSpan receive taps. A
        // transparent highlight stops a tapped link from being painted with a selection
        // background.
        mTvCenterScheme.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);
        mTvCenterScheme.setText(getClickSpan());
        mTvCenterScheme.setMovementMethod(LinkMovementMethod.getInstance());
        mTvCenterScheme.setHighlightColor(Color.TRANSPARENT);
        // The customer-service button is only needed as a click target, so it is passed to
        // setOnClickListener without being kept in a field.
        setOnClickListener(mBtnSwitchAccount,mBtnBindPhone,mBtnBindWechat,mBtnModifyPwd,mBtnRealname,
                findViewById(Resource.getId(getActivity(),"btn_goat_center_customer_service"),ImageView.class));

        // The user-info request completes asynchronously, so everything in onSuccess runs after
        // initView has returned.
        GoatHttpApi.getUserInfo(activity, new GoatIDispatcherWithLoading<GoatUserInfo>(activity,
                new GoatIDispatcherCallback<GoatUserInfo>() {
            @Override
            public void onSuccess(String message, GoatUserInfo userInfo) {
                // A null body leaves mGoatUserInfo null and the screen in its layout defaults.
                if(userInfo != null){
                    mGoatUserInfo = userInfo;
                    // Any exception while filling the views, such as a bad colour string or a
                    // missing view id, is caught. It shows a short data-error toast, and updates
                    // made before the failure stay on screen.
                    try {
                        String unbindStr = "未绑定";
                        // Color.parseColor throws IllegalArgumentException on an unparseable
                        // value. That exception lands in the catch below.
                        int grayColor = Color.parseColor(Resource.getColorValue(activity,"color_gray"));
                        TextView accountTv = findViewById(Resource.getId(getActivity(),"tv_text_account"),TextView.class);
                        String accountStr = "当前账号：";
                        // The account label reads the current-account prefix plus the account
                        // name, or plus the not-bound text when the name is empty.
                        if(!TextUtils.isEmpty(userInfo.getGoatAccount())){
                            accountTv.setText(accountStr + userInfo.getGoatAccount());
                        }else{
                            accountTv.setText(accountStr + unbindStr);
                        }

                //--------------------------------绑定手机------------------------------------------
                if(TextUtils.isEmpty(userInfo.getPhone())){
                    // Only the unbound case changes anything: the button image is swapped and the
                    // tip shown. A bound phone keeps the layout's defaults.
                    mBtnBindPhone.setImageResource(Resource.getDrawable(activity,"goat_center_unbind_phone"));
                    TextView bindPhoneTipTv = findViewById(Resource.getId(getActivity(),"tv_goat_bindPhone_tip"),TextView.class);
                    setVisibility(View.VISIBLE,bindPhoneTipTv);
                }

                //--------------------------------绑定微信------------------------------------------
                if(GoatApi.getInstance().isWXEnable(activity)){
                    // The WeChat row is made visible only when isWXEnable is true. Its tip is
                    // shown in gray when the account has no WeChat bound.
                    LinearLayout linBindWechat = findViewById(Resource.getId(getActivity(),"lin_goat_bindWechat"),LinearLayout.class);
                    setVisibility(View.VISIBLE,linBindWechat);
                    if(!userInfo.isWeChatBind()){
                        TextView bindWechatTipTv = findViewById(Resource.getId(getActivity(),"tv_goat_bindWechat_tip"),TextView.class);
                        setVisibility(View.VISIBLE,bindWechatTipTv);
                        bindWechatTipTv.setTextColor(grayColor);
                    }
                }

                //--------------------------------绑定实名------------------------------------------
                int status = userInfo.getAuthStatus();
                // Status 1 means verified, and the tip stays untouched. Status 2 shows an
                // in-progress text in gray, and 3 asks for re-verification. Every other value, 0
                // included, keeps the default not-verified text.
                if(status != 1){
                    TextView realnameTipTv = findViewById(Resource.getId(getActivity(),"tv_goat_realname_tip"),TextView.class);
                    String statusStr = "未实名";
                    switch (status){
                        case 2:     //认证中
                            statusStr = "认证中";
                            realnameTipTv.setTextColor(grayColor);
                            break;
                        case 3:      //失败
                            statusStr = "请重新认证";
                            break;
                    }
                    setVisibility(View.VISIBLE,realnameTipTv);
                    realnameTipTv.setText(statusStr);

                }

                    }catch (Exception e){
                        Toast.makeText(activity, "数据异常", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // Server-side failures surface only as a toast with the returned message; the
                // views stay in their defaults.
                Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception e) {

            }
        }));

        // The version label is set right away, not waiting for the request.
        TextView sdkVersionTv = findViewById(Resource.getId(getActivity(),"tv_sdk_version"),TextView.class);
        sdkVersionTv.setText("V3.2.45");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == Resource.getId(getActivity(),"btn_goat_switchAccount")){
            // The listener is read before the fragment is popped, so the success callback uses
            // this captured reference.
            GoatListener listener = GoatIDispatcherManager.getInstance().getGoatListener();
            // The callback must be registered before startLogin so the login result reaches it. On
            // success, the game's listener gets changeAccountEvent and the hosting activity is
            // closed.
            CallbackManager.getInstance().setApiLoginBasicCallback(new GoatIDispatcherCallback<GoatUser>() {
                @Override
                public void onSuccess(String message, GoatUser goatUser) {
                    if(listener != null){
                        listener.changeAccountEvent(goatUser);
                    }
                    if(getActivity() != null){
                        getActivity().finish();
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    // The fragment is popped before login starts, so the activity it had is used.
                    Toast.makeText(activity, "切换账号失败：errCode：" + errCode
                            + "，" + errMsg, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(Exception e) {
                    Toast.makeText(activity, "切换账号失败：" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
            popFragmentFromStack();
            // The flag is set before startLogin, so it is already in place when the login flow
            // begins.
            GoatApi.SWITCH_ACCOUNT_MODE = true;
            GoatApi.getInstance().startLogin();
        }else if(id == Resource.getId(getActivity(),"btn_goat_bindPhone")){
            // When the phone is already bound, the tap only toasts; otherwise it starts the bind
            // flow registered below.
            if(mGoatUserInfo != null && !TextUtils.isEmpty(mGoatUserInfo.getPhone())){
                Toast.makeText(getActivity(), "该账号已绑定手机", Toast.LENGTH_SHORT).show();
            }else{
                // The registered success callback toasts and finishes the activity when a bind
                // completes through CallbackManager.
                CallbackManager.getInstance().setApiBindBasicCallback(new GoatIDispatcherCallback<GoatUser>() {
                    @Override
                    public void onSuccess(String message, GoatUser goatUser) {
                        Toast.makeText(getActivity(), "绑定手机成功", Toast.LENGTH_SHORT).show();
                        if(getActivity() != null){
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
                // When one-key auth is available, it is tried first. A failure or error from it
                // falls back to BindPhoneFgt, as does an unavailable service.
                if(ShanYanSDKApi.getInstance().enable(activity.getApplicationContext())){
                    ShanYanSDKApi.getInstance().openLoginAuth(activity, true,
                            new LoginCallback() {
                        @Override
                        public void onLoginSuccess(String message, GoatUser user) {
                            // doBindSuccess receives an action that closes the one-key auth screen
                            // and then the host activity.
                            CallbackManager.getInstance().doBindSuccess(getActivity(),message, new UiActionCallback() {
                                @Override
                                public void action() {
                                    OneKeyLoginManager.getInstance().finishAuthActivity();
                                    if(getActivity() != null){
                                        getActivity().finish();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onLoginFailure(int errCode, String errMsg) {
                            startFragment(new BindPhoneFgt());
                        }

                        @Override
                        public void onLoginError(Exception e) {
                            startFragment(new BindPhoneFgt());
                        }

                    });
                }else{
                    startFragment(new BindPhoneFgt());
                }
            }

        }else if(id == Resource.getId(getActivity(),"btn_goat_bindWechat")){
            if(mGoatUserInfo != null && mGoatUserInfo.isWeChatBind()){
                Toast.makeText(getActivity(), "该账号已绑定微信", Toast.LENGTH_SHORT).show();
            }else{
                // WxApi supplies an auth code, which is sent to the server with bindWechat.
                WxApi.getInstance().login(activity, new WxApi.WxLoginSuccessCallback() {
                    @Override
                    public void authCode(String code) {

                        GoatHttpApi.bindWechat(activity, code,
                                new GoatIDispatcherWithLoading<GoatUser>(activity,
                                new GoatIDispatcherSuccess<GoatUser>() {
                            @Override
                            public void onSuccess(String message, GoatUser goatUser) {
                                // The user handed to the game comes from AccessUserStorage, not
                                // from the goatUser argument.
                                GoatUser user = AccessUserStorage.getAuthUser(activity);
                                GoatListener listener = GoatIDispatcherManager.getInstance().getGoatListener();
                                if(listener != null){
                                    listener.updateUserInfo(user);
                                }
                                Toast.makeText(getActivity(), "绑定微信成功", Toast.LENGTH_SHORT).show();

                                if(getActivity() != null){
                                    getActivity().finish();
                                }
                            }

                                }));
                    }

                    @Override
                    public void failure(int errCode) {

                    }
                });
            }
        }else if(id == Resource.getId(getActivity(),"btn_goat_modifyPwd")){
            // ChangePwdFgt receives the bound phone under the "phone" argument key. Without a
            // phone, the user is asked to bind one first.
            if(mGoatUserInfo != null && !TextUtils.isEmpty(mGoatUserInfo.getPhone())){
                ChangePwdFgt changePwdFgt = new ChangePwdFgt();
                Bundle bundle = new Bundle();
                bundle.putString("phone",mGoatUserInfo.getPhone());
                changePwdFgt.setArguments(bundle);
                startFragment(changePwdFgt);
            }else{
                Toast.makeText(getActivity(), "请先绑定手机", Toast.LENGTH_SHORT).show();
            }
        }else if(id == Resource.getId(getActivity(),"btn_goat_realname")){
            if(mGoatUserInfo == null){
                return;
            }
            // Statuses 0 and 3 open the real-name form after its result callback is registered.
            // Status 1 shows an already-verified toast and 2 an in-progress toast. Any other value
            // does nothing.
            switch (mGoatUserInfo.getAuthStatus()){
                case 0:
                case 3:
                    CallbackManager.getInstance().setApiRealNameBasicCallback(new GoatIDispatcherCallback<GoatUser>() {
                        @Override
                        public void onSuccess(String message, GoatUser goatUser) {
                            if(getActivity() != null){
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {

                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                    startFragment(new PayRealNameFgt());
                    break;
                case 1:
                    Toast.makeText(activity, "该账号已实名", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(activity, "正在认证中，结果稍后查询", Toast.LENGTH_SHORT).show();
                    break;
            }

        }else if(id == Resource.getId(getActivity(),"btn_header_back")){
            popFragmentFromStack();
        }else if(id == Resource.getId(getActivity(),"btn_goat_center_customer_service")){
            // The fragment is popped first, so customer service is opened on GoatApi.mActivity
            // rather than this fragment's activity. The role comes from the "GoatRole" argument.
            popFragmentFromStack();
            GoatRole goatRole = (GoatRole) getArguments().getSerializable("GoatRole");
            GoatApi.getInstance().showCs(GoatApi.mActivity, goatRole);

        }

    }

    /**
     * Builds the agreement text from the goat_scheme string and makes the service and privacy
     * names in it clickable. Each name gets two spans: a plain one covering the name plus one
     * character on each side, and an underlined one covering exactly the name. Both open the same
     * URL. For a name starting at index 5 with length 4, the outer span covers 4 to 10 and the
     * underlined one 5 to 9, end exclusive. indexOf uses the first occurrence of each name.
     */
    private CharSequence getClickSpan() {
        String serviceSchemeStr = getString(Resource.getStringId(getActivity(), "goat_service_agreement"));
        String privacySchemeStr = getString(Resource.getStringId(getActivity(), "goat_privacy_agreement"));
        String spanContent = getString(Resource.getStringId(getActivity(), "goat_scheme"));
        SpannableString spannableInfo = new SpannableString(spanContent);
        // Both listeners capture this Cfg reference. When it is null, or a URL is empty, tapping
        // that link does nothing.
        Cfg cfg = ConfigStorage.getCfg();

        View.OnClickListener serviceSchemeClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cfg != null && !TextUtils.isEmpty(cfg.getServiceAgreementUrl())) {
                    // Each tap creates a new WebViewDialog for the configured URL.
                    WebViewDialog dialog = new WebViewDialog(getActivity(),null);
                    dialog.openUrl(cfg.getServiceAgreementUrl());
                }
            }
        };

        View.OnClickListener privacySchemeClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cfg != null && !TextUtils.isEmpty(cfg.getPrivacyAgreementUrl())) {
                    WebViewDialog dialog = new WebViewDialog(getActivity(),null);
                    dialog.openUrl(cfg.getPrivacyAgreementUrl());
                }
            }
        };
        // The wider span makes the surrounding characters tappable as part of the link, without an
        // underline.
        spannableInfo.setSpan(new RichTextClickable(getActivity(),
                        serviceSchemeClick), spanContent.indexOf(serviceSchemeStr) - 1,
                spanContent.indexOf(serviceSchemeStr) + serviceSchemeStr.length() + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableInfo.setSpan(new RichTextClickable(getActivity(),
                        privacySchemeClick), spanContent.indexOf(privacySchemeStr) - 1,
                spanContent.indexOf(privacySchemeStr) + privacySchemeStr.length() + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The underlined span is added after the wider one and covers only the name itself.
        spannableInfo.setSpan(new RichTextClickable(getActivity(),
                        serviceSchemeClick).setShowUnderline(true),
                spanContent.indexOf(serviceSchemeStr), spanContent.indexOf(serviceSchemeStr)
                        + serviceSchemeStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableInfo.setSpan(new RichTextClickable(getActivity(),
                        privacySchemeClick).setShowUnderline(true),
                spanContent.indexOf(privacySchemeStr), spanContent.indexOf(privacySchemeStr)
                        + privacySchemeStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableInfo;
    }
}
