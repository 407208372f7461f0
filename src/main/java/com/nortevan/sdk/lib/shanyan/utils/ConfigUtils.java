/*
 * Builds the look and behaviour of the one-key authorization dialog. getEConfig loads drawables by
 * resource name and creates custom views: a logo, an "other phone number" button, a row of
 * alternative logins (login mode only) and a small version label. It places these with dp sizes
 * and feeds them into a ShanYanUIConfig builder. The method also stores a static success callback,
 * and the WeChat and TapTap buttons route their results into it. isBindPhone switches the dialog
 * height, the button texts, the back button and whether the alternative-login row appears.
 */
package com.nortevan.sdk.lib.shanyan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.nortevan.base.reflection.Clazz;
import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.Cfg;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.network.storage.ConfigStorage;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.taptap.TapTapSDKApi;
import com.nortevan.sdk.taptap.callback.LoginCallback;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.auth.LoginFgt;
import com.nortevan.sdk.ui.fgts.notice.VisitorNoticeFgt;
import com.nortevan.sdk.ui.fgts.usercenter.BindPhoneFgt;
import com.nortevan.sdk.wxapi.WxApi;

public class ConfigUtils {

    /**
     * Shared by every dialog built here. Each getEConfig call replaces it, and the click handlers
     * read the field when clicked, so they always use the callback from the latest call.
     */
    public static GoatIDispatcherCallback<GoatUser> apiSuccessCallback;

    public static ShanYanUIConfig getEConfig(final Activity activity, final boolean isBindPhone) {

        // On success this binds the user id as the plugin's unique id. It tracks a register event
        // only for newly created accounts, then reports the login and hands over a runnable that
        // closes the authorization page. Failure and error do nothing.
        apiSuccessCallback = new GoatIDispatcherCallback<GoatUser>() {
            @Override
            public void onSuccess(String message, GoatUser data) {

                PluginManager.getInstance().getCnPluginIDispatcher().setUniqueId(activity, data.getUserId());
                if (data.isCreate()) {
                    PluginManager.getInstance().getCnPluginIDispatcher().trackRegisterEvent(activity,data);
                }

                CallbackManager.getInstance().doLoginSuccess(activity, message, () -> OneKeyLoginManager.getInstance().finishAuthActivity());
            }

            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onError(Exception e) {
            }
        };

        // May be null. The privacy-link setup in the builder checks for null and falls back to "".
        Cfg cfg = ConfigStorage.getCfg();

        // The bind dialog has no alternative-login row, which is added only when !isBindPhone, so
        // its height is 65 less.
        int dialogHeight = isBindPhone?275:340;

        // The same value is used for both the width and the height of the back button. Bind mode
        // gives 21. Login mode gives 21 only when SWITCH_ACCOUNT_MODE is on, and otherwise 0,
        // which leaves no visible back button.
        int navReturnBtnWidth = 21;
        if (!isBindPhone && !GoatApi.SWITCH_ACCOUNT_MODE){
            navReturnBtnWidth = 0;
        }

        String logBtnText = isBindPhone?"本机号码一键绑定":"本机号码一键登录";
        String otherPhoneText = isBindPhone?"绑定其他手机号码":"其他手机号登录";

        // Each drawable is found by name through Resource.getDrawable, which yields the resource
        // id passed to getDrawable.
        Drawable mReturnBt = activity.getResources().getDrawable(Resource.getDrawable(activity, "goat_common_back"));

        Drawable mLoginBt = activity.getResources().getDrawable(Resource.getDrawable(activity, "goat_btn_bg_check"));

        Drawable mAuthBackgroundImg = activity.getResources().getDrawable(Resource.getDrawable(activity, "goat_solid_radius_12"));


        Drawable mCheckedImg = activity.getResources().getDrawable(Resource.getDrawable(activity, "goat_common_check"));
        Drawable mUncheckedImg = activity.getResources().getDrawable(Resource.getDrawable(activity, "goat_common_uncheck"));

        //顶部logo
        ImageView mLogoIv = new ImageView(activity);
        // dp2px converts dp to pixels, so the logo is 176×24 dp, 11 dp below the top and centred.
        RelativeLayout.LayoutParams logoIvParams = new RelativeLayout.LayoutParams(AbScreenUtils.dp2px(activity,176),AbScreenUtils.dp2px(activity, 24));
        logoIvParams.setMargins(0, AbScreenUtils.dp2px(activity,11), 0, 0);
        logoIvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLogoIv.setLayoutParams(logoIvParams);
        mLogoIv.setBackgroundResource(Resource.getDrawable(activity, "goat_header_logo"));


        // Vertical container 111 dp below the top. It holds the other-number button and, in login
        // mode, the alternative-login row beneath it.
        LinearLayout totalLin = new LinearLayout(activity);
        LinearLayout.LayoutParams totalLinParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        totalLinParams.setMargins(0, AbScreenUtils.dp2px(activity,111), 0, 0);
        totalLin.setOrientation(LinearLayout.VERTICAL);
        totalLin.setGravity(Gravity.CENTER_HORIZONTAL);
        totalLin.setLayoutParams(totalLinParams);

        TextView mOtherPhoneTv = new TextView(activity);
        mOtherPhoneTv.setText(otherPhoneText);
        mOtherPhoneTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        mOtherPhoneTv.setTextColor(Color.parseColor(Resource.getColorValue(activity,"button_text_color_d24a58")));
        RelativeLayout.LayoutParams otherLayoutParams = new RelativeLayout.LayoutParams(AbScreenUtils.dp2px(activity,203),AbScreenUtils.dp2px(activity,35));
        otherLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mOtherPhoneTv.setGravity(Gravity.CENTER);
        mOtherPhoneTv.setLayoutParams(otherLayoutParams);
        mOtherPhoneTv.setBackgroundResource(Resource.getDrawable(activity,"goat_btn_bg_uncheck2"));
        // Closes the authorization page first, then opens GoatActivity. The UiMode extra carries
        // the simple class name of the fragment to show: BindPhoneFgt when binding, LoginFgt
        // otherwise.
        mOtherPhoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                OneKeyLoginManager.getInstance().finishAuthActivity();

                Intent intent = new Intent(activity,GoatActivity.class);

                if(isBindPhone){
                    intent.putExtra("UiMode", BindPhoneFgt.class.getSimpleName());
                }else {
                    intent.putExtra("UiMode", LoginFgt.class.getSimpleName());
                }

                // FLAG_ACTIVITY_NEW_TASK is set on the intent before startActivity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });

        totalLin.addView(mOtherPhoneTv);

        // The alternative-login row exists only in login mode.
        if(!isBindPhone){

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout params are set on it explicitly below. The four
            // buttons are looked up by id inside this inflated view.
            View otherLoginWay = inflater.inflate(Resource.getLayout(activity, "goat_view_auth_other_way"), null);
            RelativeLayout.LayoutParams otherLoginWayParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            otherLoginWayParams.setMargins(0, AbScreenUtils.dp2px(activity,15), 0, 0);
            otherLoginWayParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            otherLoginWay.setLayoutParams(otherLoginWayParams);

            ImageView mBtnGoatLogin = otherLoginWay.findViewById(Resource.getId(activity, "btn_goat_login"));
            ImageView mBtnWechatLogin = otherLoginWay.findViewById(Resource.getId(activity, "btn_wechat_login"));
            ImageView mBtnTapTapLogin = otherLoginWay.findViewById(Resource.getId(activity, "btn_taptap_login"));
            ImageView mBtnVisitorLogin = otherLoginWay.findViewById(Resource.getId(activity, "btn_visitor_login"));

            // When WeChat is not enabled, its button and its label are both hidden.
            if (!GoatApi.getInstance().isWXEnable(activity)) {
                mBtnWechatLogin.setVisibility(View.GONE);
                otherLoginWay.findViewById(Resource.getId(activity, "tv_wechat_login")).setVisibility(View.GONE);
            }

            // Because || short-circuits, TapTapSDKApi.enable is only called when the TapTap
            // dependency is present. If either check fails, the button and its label are hidden.
            if (!Clazz.isDependency(Clazz.Name.SDK_TAPTAP) || !TapTapSDKApi.getInstance().enable(activity)) {
                mBtnTapTapLogin.setVisibility(View.GONE);
                otherLoginWay.findViewById(Resource.getId(activity, "tv_taptap_login")).setVisibility(View.GONE);
            }


            // Opens the account login screen with switchLoginMode set to 1, after closing the
            // authorization page.
            mBtnGoatLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    OneKeyLoginManager.getInstance().finishAuthActivity();

                    Intent intent = new Intent(activity, GoatActivity.class);
                    intent.putExtra("UiMode", LoginFgt.class.getSimpleName());
                    intent.putExtra("switchLoginMode", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            });

            // The auth code is put into a JSON string, for example code abc gives {"code":"abc"},
            // and sent to partner as WeChat. The result reaches apiSuccessCallback through the
            // loading wrapper. The page is left open here and closed only through the success
            // path, and WeChat failures are ignored.
            mBtnWechatLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    WxApi.getInstance().login(activity, new WxApi.WxLoginSuccessCallback() {
                        @Override
                        public void authCode(String code) {
                            GoatHttpApi.partner(activity, "WeChat", String.format("{\"code\":\"%s\"}", code), new GoatIDispatcherWithLoading<GoatUser>(activity, apiSuccessCallback));
                        }

                        @Override
                        public void failure(int code) {

                        }
                    });
                }
            });

            // Each TapTap outcome is forwarded through GoatIDispatcherManager into
            // apiSuccessCallback. On success this leads to the same plugin tracking and login
            // reporting as WeChat.
            mBtnTapTapLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    TapTapSDKApi.getInstance().login(activity, new LoginCallback() {
                        @Override
                        public void onLoginSuccess(String message, GoatUser data) {
                            GoatIDispatcherManager.getInstance().onSuccess(apiSuccessCallback, message, data);
                        }

                        @Override
                        public void onLoginFailure(int errCode, String message) {

                            GoatIDispatcherManager.getInstance().onFailure(apiSuccessCallback, errCode, message);
                        }

                        @Override
                        public void onLoginError(Exception e) {

                            GoatIDispatcherManager.getInstance().onError(apiSuccessCallback, e);
                        }
                    });

                }
            });

            // Closes the authorization page, then opens the visitor notice screen.
            mBtnVisitorLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    OneKeyLoginManager.getInstance().finishAuthActivity();

                    Intent intent = new Intent(activity,GoatActivity.class);
                    intent.putExtra("UiMode", VisitorNoticeFgt.class.getSimpleName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            });

            totalLin.addView(otherLoginWay);
        }

        // A 10 dp grey label pinned to the bottom-right corner of the dialog, 8 dp from the right
        // and 7 dp from the bottom.
        TextView mSdkVerTv = new TextView(activity);
        mSdkVerTv.setText("V3.2.45");
        mSdkVerTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        mSdkVerTv.setTextColor(Color.parseColor(Resource.getColorValue(activity,"color_d0")));
        RelativeLayout.LayoutParams sdkVerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        sdkVerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        sdkVerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        sdkVerParams.setMargins(0,0,AbScreenUtils.dp2px(activity,8),AbScreenUtils.dp2px(activity,7));
        mSdkVerTv.setLayoutParams(sdkVerParams);

        // The dialog is the screen width minus 60 wide, for example 360 gives 300, and
        // dialogHeight tall. Back press is disabled. setTextSizeIsdp(true) makes the text sizes dp
        // values. The two privacy links use the cfg URLs, or "" when cfg is null or a URL is
        // empty. The logo and version label come first, and totalLin is added after the
        // login-button settings.
        ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                .setDialogTheme(true, AbScreenUtils.getScreenWidth(activity,true) - 60, dialogHeight, 0, 0, false)
                .setAuthBGImgPath(mAuthBackgroundImg)
                .setLogoHidden(true)
                .setNavReturnImgPath(mReturnBt) //返回按钮图标
                .setNavReturnBtnWidth(navReturnBtnWidth)
                .setNavReturnBtnHeight(navReturnBtnWidth)
                .setNavText("")
                .setNavReturnBtnOffsetX(10)
                .addCustomView(mLogoIv, false, true, null)
                .addCustomView(mSdkVerTv, false, false, null)
                .setNumFieldOffsetY(8)
                .setNumberBold(true)
                .setNumberSize(15)
                .setNumberColor(Color.parseColor(Resource.getColorValue(activity,"content_text_color_2f3b54")))
                .setSloganOffsetY(30)
                .setSloganTextSize(12)
                .setLogBtnOffsetY(68)
                .setLogBtnText(logBtnText)
                .setLogBtnTextSize(15)
                .setLogBtnImgPath(mLoginBt)
                .setLogBtnWidth(203)
                .setLogBtnHeight(35)
                .addCustomView(totalLin, false, false, null)
                .setCheckedImgPath(mCheckedImg)
                .setUncheckedImgPath(mUncheckedImg)
                .setCheckBoxWH(11, 11)
                .setPrivacyOffsetX(30)
                .setPrivacyOffsetBottomY(10)
                .setCheckBoxMargin(0, 0, 0, 17)
                .setPrivacyOffsetGravityLeft(true)
                .setPrivacyGravityHorizontalCenter(true)
                .setPrivacyTextSize(11)
                .setOperatorPrivacyAtLast(true)
                .setPrivacySmhHidden(false)
                .setPrivacyCustomToastText(Resource.getStringValue(activity,"goat_hint_empty_agree"))
                .setAppPrivacyColor(Color.parseColor(Resource.getColorValue(activity,"hint_text_color_d0d0d0")), Color.parseColor(Resource.getColorValue(activity,"button_text_color_d24a58")))
                .setAppPrivacyOne("服务条款",cfg!=null&&!TextUtils.isEmpty(cfg.getServiceAgreementUrl())?cfg.getServiceAgreementUrl():"")
                .setAppPrivacyTwo("隐私协议",cfg!=null&&!TextUtils.isEmpty(cfg.getPrivacyAgreementUrl())?cfg.getPrivacyAgreementUrl():"")
                .setPrivacyText("阅读并同意", "、", "及", "", "")
                .setBackPressedAvailable(false)
                .setTextSizeIsdp(true)
                .build();

        return uiConfig;
    }

}
