/*
 * Runs the login screen, which offers four routes: phone number with SMS code, account with
 * password, WeChat, and TapTap. Each route reports its result to the one apiSuccessCallback built
 * in initData. On success that callback sends analytics events and calls
 * CallbackManager.doLoginSuccess. In modes 1 and 2 it also caches the entered credentials in
 * LoginAccountStorage, and then it finishes the activity. The inherited mCurrentUiMode picks the
 * active form: 1 is phone, and any other value is the account form. The WeChat and TapTap routes
 * set it to 3 or 4, so their logins are not cached. Cached entries fill the form fields on load
 * and feed a drop-down list opened by the arrow icon inside each input.
 */
package com.nortevan.sdk.ui.fgts.auth;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.adapter.SelectUserItemAdapter;
import com.nortevan.sdk.bean.GoatLoginAccount;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.nortevan.sdk.constants.Constants;
import com.nortevan.sdk.storage.LoginAccountStorage;
import com.nortevan.sdk.taptap.TapTapSDKApi;
import com.nortevan.sdk.taptap.callback.LoginCallback;
import com.nortevan.sdk.view.GoatIconEditText;
import com.nortevan.sdk.view.GoatPopWindow;
import com.nortevan.sdk.wxapi.WxApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login fragment built on AuthFgt, which supplies the inputs, the agreement checkbox,
 * mCurrentUiMode and the base click handling used here.
 */
public class LoginFgt extends AuthFgt {

    private ImageView mIvIetMorePhone;
    private ImageView mIvIetMoreAccount;
    private RotateAnimation openArrowAnimation;
    private RotateAnimation closeArrowAnimation;
    private GoatPopWindow goatPopWindow;

    private final String type = "goat";

    /**
     * Sets the header label to the login method you can switch to and returns the string for the
     * current one. For example, mode 1 sets the label to the password-login text and returns the
     * phone-login text; any other mode does the reverse.
     */
    @Override
    public int title(int mode) {
        if (mode == 1) {
            findViewById(Resource.getId(getActivity(), "tv_goat_login"), TextView.class).setText(Resource.getStringId(getActivity(), "goat_login_by_psw"));
            return Resource.getStringId(getActivity(), "goat_login_by_phone");
        } else {
            findViewById(Resource.getId(getActivity(), "tv_goat_login"), TextView.class).setText(Resource.getStringId(getActivity(), "goat_login_by_phone"));
            return Resource.getStringId(getActivity(), "goat_login_by_psw");
        }
    }

    /**
     * Mode 1 returns the goat_login_goat drawable; every other mode returns the phone-number icon.
     */
    @Override
    public int drawable(int mode) {
        if (mode == 1) {
            return Resource.getDrawable(getActivity(), "goat_login_goat");
        } else {
            return Resource.getDrawable(getActivity(), "goat_login_type_phone_number");
        }
    }

    @Override
    public boolean hideLeftButton() {
        return true;
    }

    /**
     * Both input widgets contain a child with the same id iv_iet_more, so each lookup is scoped to
     * its own container. Both arrows share one click branch in onClick, which uses mCurrentUiMode
     * rather than the clicked view to decide which list to show.
     */
    @Override
    public void initView() {
        super.initView();
        mIvIetMorePhone = findViewById(Resource.getId(activity, "iet_phone_login"), GoatIconEditText.class)
                .findViewById(Resource.getId(activity, "iv_iet_more"));
        mIvIetMoreAccount = findViewById(Resource.getId(activity, "iet_account_login"), GoatIconEditText.class)
                .findViewById(Resource.getId(activity, "iv_iet_more"));

        mIvIetMorePhone.setOnClickListener(this);
        mIvIetMoreAccount.setOnClickListener(this);
        initRotateAnimation();
    }

    @Override
    public void initData() {
        super.initData();
        // The show_login event is tracked each time initData runs.
        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "show_login");
        // One callback object serves every login route, so changes here affect phone, account,
        // WeChat and TapTap logins alike.
        apiSuccessCallback = new GoatIDispatcherCallback<GoatUser>() {

            @Override
            public void onSuccess(String msg, GoatUser data) {
                // The analytics unique id is set before any registration events so that they are
                // tied to this user.
                PluginManager.getInstance().getCnPluginIDispatcher().setUniqueId( getActivity(), data.getUserId());

                // isCreate marks a newly registered user, and only that case sends the two
                // registration events.
                if (data.isCreate()) {
                    PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "register_success");
                    PluginManager.getInstance().getCnPluginIDispatcher().trackRegisterEvent(getActivity(), data);
                }

                // The UiActionCallback handed over here holds the credential caching and the
                // activity finish.
                CallbackManager.getInstance().doLoginSuccess(getActivity(), msg, new UiActionCallback() {
                    @Override
                    public void action() {
                        // Modes 3 and 4 (WeChat, TapTap) skip caching because those routes have no
                        // typed credentials to remember.
                        if (mCurrentUiMode == 2 || mCurrentUiMode == 1) {
                            // In mode 1 the entry holds only the phone number and goes under
                            // TYPE_PHONE. In mode 2 it holds the username and password and goes
                            // under TYPE_ACCOUNT.
                            int cacheType = 0;
                            GoatLoginAccount entity = new GoatLoginAccount();
                            if (mCurrentUiMode == 1) {
                                cacheType = Constants.LoginCacheType.TYPE_PHONE;
                                entity.setUsername(mIetPhone.getContent());
                            } else {
                                cacheType = Constants.LoginCacheType.TYPE_ACCOUNT;
                                entity.setUsername(mIetAccount.getContent());
                                entity.setPwd(mIetPsw.getContent());
                            }
                            entity.setLoginCacheType(cacheType);
                            // Passing cacheType keeps the phone and account lists in storage
                            // separate, matching getLocalData in the two getters below.
                            LoginAccountStorage.getInstance(getContext()).add(entity, cacheType);
                        }

                        // getActivity returns null once the fragment is detached, so the finish is
                        // guarded.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // register_error is tracked only when AccessUserStorage has no stored user; the
                // same check repeats in onError.
                if (!AccessUserStorage.exist(getActivity())) {
                    PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "register_error");
                }
            }

            @Override
            public void onError(Exception ex) {
                if (!AccessUserStorage.exist(getActivity())) {
                    PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "register_error");
                }
            }
        };
        // TYPE_ALL fills both forms at start, so switching modes later already shows cached
        // values.
        refreshData(Constants.LoginCacheType.TYPE_ALL);
    }

    private List<GoatLoginAccount> getGoatLoginPhoneList() {
        return LoginAccountStorage.getInstance(getContext()).getLocalData(Constants.LoginCacheType.TYPE_PHONE);
    }

    private List<GoatLoginAccount> getGoatLoginAccountList() {
        return LoginAccountStorage.getInstance(getContext()).getLocalData(Constants.LoginCacheType.TYPE_ACCOUNT);
    }

    /**
     * Clears the phone field, then fills it with the first cached phone entry. A null or empty
     * list leaves the field blank.
     */
    private void setupPhoneData() {
        mIetPhone.setText("");
        List<GoatLoginAccount> dataList = getGoatLoginPhoneList();
        if (dataList != null && dataList.size() > 0) {
            mIetPhone.setText(dataList.get(0).getUsername());
            mIetPhone.setSelection();
        }
    }

    /**
     * Same pattern for the account form: both fields are cleared, then set from the first cached
     * entry's username and password.
     */
    private void setupAccountData() {
        List<GoatLoginAccount> data = getGoatLoginAccountList();
        mIetAccount.setText("");
        mIetPsw.setText("");
        if (data != null && data.size() > 0) {
            mIetAccount.setText(data.get(0).getUsername());
            mIetPsw.setText(data.get(0).getPwd());
            mIetAccount.setSelection();
        }
    }

    /**
     * Values other than the three handled cache types fall through and change nothing.
     */
    private void refreshData(int dataCacheType) {
        switch (dataCacheType) {
            case Constants.LoginCacheType.TYPE_PHONE:
                setupPhoneData();
                break;
            case Constants.LoginCacheType.TYPE_ACCOUNT:
                setupAccountData();
                break;
            case Constants.LoginCacheType.TYPE_ALL:
                setupPhoneData();
                setupAccountData();
                break;
        }
    }

    /**
     * Assigned in initData; the login requests in onClick pass it once initData has run.
     */
    protected GoatIDispatcherCallback<GoatUser> apiSuccessCallback;

    /**
     * Opening turns the arrow from 0 to 180 degrees in 300 ms about its centre. Closing goes from
     * 180 to 360 in 200 ms, which looks the same as 0, so the arrow returns to its starting
     * direction. setFillAfter keeps each final angle after the animation ends.
     */
    private void initRotateAnimation() {
        openArrowAnimation = new RotateAnimation(0f, 180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        openArrowAnimation.setDuration(300);
        openArrowAnimation.setFillAfter(true);

        closeArrowAnimation = new RotateAnimation(180f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        closeArrowAnimation.setDuration(200);
        closeArrowAnimation.setFillAfter(true);
    }

    @Override
    public void onClick(View v) {
        // Each branch below resolves its id through Resource at click time and compares it with
        // this one.
        int id = v.getId();

        if (id == Resource.getId(activity, "btn_confirm_login")) {
            // The agreement checkbox is checked before either form's fields, so an unchecked box
            // blocks both the phone and the account login.
            if (!mCbAgreeScheme.isChecked()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_agree"));
                return;
            }

            // Phone form: the phone number is validated before the code, and the first empty field
            // stops with its own toast.
            if (mCurrentUiMode == 1) {
                if (mIetPhone.emptyContent()) {
                    toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_phone"));
                    return;
                } else if (mVerifiedCodeView.emptyContent()) {
                    toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_code"));
                    return;
                }

                String phone = mIetPhone.getContent();
                String code = mVerifiedCodeView.getContent();
                PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "start_login_by_phone");
                // GoatIDispatcherWithLoading wraps the shared callback around the request.
                GoatHttpApi.sms(getActivity(), "86", phone, code,
                        new GoatIDispatcherWithLoading<GoatUser>(getActivity(), apiSuccessCallback));
            } else {
                if (mIetAccount.emptyContent()) {
                    toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_account"));
                    return;
                } else if (mIetPsw.emptyContent()) {
                    toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_password"));
                    return;
                }

                PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "start_login_by_account");
                // Credentials go to thirdLogin as a JSON string with keys account and password
                // under the goat channel. A JSONException is only printed, and the request is
                // still sent.
                JSONObject openUserInfo = new JSONObject();
                try {
                    openUserInfo.put("account", mIetAccount.getContent());
                    openUserInfo.put("password", mIetPsw.getContent());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GoatHttpApi.thirdLogin(getActivity(), "goat", openUserInfo.toString(),
                        new GoatIDispatcherWithLoading<GoatUser>(getActivity(), apiSuccessCallback));
            }

        } else if (id == Resource.getId(activity, "btn_wechat_login")) {
            if (getActivity() != null) {
                PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "start_login_by_wechat");
                WxApi.getInstance().login(getActivity(), new WxApi.WxLoginSuccessCallback() {
                    @Override
                    public void authCode(String code) {
                        // Mode 3 is set before the request, so the success handler skips the
                        // credential cache for WeChat logins.
                        mCurrentUiMode = 3;
                        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "wechat_setup_success");

                        // The WeChat auth code is placed in a JSON string by String.format; for a
                        // code abc the body is {"code":"abc"}.
                        GoatHttpApi.partner(getActivity(), "WeChat", String.format("{\"code\":\"%s\"}", code),
                                new GoatIDispatcherWithLoading<GoatUser>(getActivity(), apiSuccessCallback));
                    }

                    @Override
                    public void failure(int code) {
                        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "wechat_setup_error");
                    }
                });
            }
        } else if (id == Resource.getId(activity, "btn_taptap_login")) {
            if (getActivity() != null) {
                TapTapSDKApi.getInstance().login(getActivity(), new LoginCallback() {
                    public void onLoginSuccess(String msg, GoatUser goatUser) {
                        // Mode 4 is set before forwarding so that caching is skipped. All three
                        // TapTap outcomes are routed through GoatIDispatcherManager into the same
                        // shared callback.
                        mCurrentUiMode = 4;
                        GoatIDispatcherManager.getInstance().onSuccess(apiSuccessCallback, msg, goatUser);
                    }

                    public void onLoginFailure(int code, String msg) {
                        GoatIDispatcherManager.getInstance().onFailure(apiSuccessCallback, code, msg);
                    }

                    public void onLoginError(Exception ex) {
                        GoatIDispatcherManager.getInstance().onError(apiSuccessCallback, ex);
                    }
                });
            }

        } else if (id == Resource.getId(activity, "iv_iet_more")) {
            // The arrow click picks the cached list and cache type for the active form, then
            // starts the open animation on that form's arrow.
            int dataCacheType = 0;
            List<GoatLoginAccount> data = null;
            if (mCurrentUiMode == 1) {
                data = getGoatLoginPhoneList();
                dataCacheType = Constants.LoginCacheType.TYPE_PHONE;
                mIvIetMorePhone.startAnimation(openArrowAnimation);
            } else {
                data = getGoatLoginAccountList();
                dataCacheType = Constants.LoginCacheType.TYPE_ACCOUNT;
                mIvIetMoreAccount.startAnimation(openArrowAnimation);
            }
            // A final copy is needed because the anonymous listener below reads it.
            final int cacheType = dataCacheType;

            // The adapter's DialogInterface listener dismisses the popup and reloads the active
            // form from storage, so the fields match the cache after that action. goatPopWindow is
            // assigned just below, before any list row can be clicked.
            SelectUserItemAdapter selectUserItemAdapter = new SelectUserItemAdapter(activity, Resource.getLayout(activity, "goat_select_item"), data,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int position) {
                            goatPopWindow.dismiss();
                            refreshData(cacheType);
                        }
                    });
            // Selecting a row copies that entry into the form: only the username in phone mode,
            // username and password in account mode.
            goatPopWindow = new GoatPopWindow(activity, selectUserItemAdapter, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (mCurrentUiMode == 1) {
                        mIetPhone.setText(selectUserItemAdapter.getItem(position).getUsername());
                        mIetPhone.setSelection();
                    } else {
                        mIetAccount.setText(selectUserItemAdapter.getItem(position).getUsername());
                        mIetPsw.setText(selectUserItemAdapter.getItem(position).getPwd());
                        mIetAccount.setSelection();
                    }
                }
            });

            // The popup is anchored to the container of the active form's input.
            if (mCurrentUiMode == 1) {
                goatPopWindow.showPopupWindow(findViewById(Resource.getId(activity, "iet_phone_login"), RelativeLayout.class));
            } else {
                goatPopWindow.showPopupWindow(findViewById(Resource.getId(activity, "iet_account_login"), RelativeLayout.class));
            }

            // On dismiss the close animation plays on the arrow of the form active at that moment,
            // undoing the open rotation.
            goatPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (closeArrowAnimation != null) {
                        if (mCurrentUiMode == 1) {
                            mIvIetMorePhone.startAnimation(closeArrowAnimation);
                        } else {
                            mIvIetMoreAccount.startAnimation(closeArrowAnimation);
                        }
                    }
                }
            });
        } else {
            // Ids not handled here go to AuthFgt's click handling.
            super.onClick(v);
        }
    }
}
