/*
 * Full-screen dialog that hosts a DefaultWebView for in-game pages, with a thin progress bar on
 * top, file-upload support and immersive system UI. Calls on the GoatGames bridge are forwarded to
 * an optional WebDispatcher or handled here, and any UI work they trigger is posted to a
 * main-thread handler. When a page on the same host as the last opened url receives its title, a
 * prebuilt script defining auth and device variables is loaded into it. File choosers start an
 * activity for result, so the host must route onActivityResult back here.
 */
package com.nortevan.base.view.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nortevan.base.phone.Device;
import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.network.http.BaseReq;
import com.nortevan.network.storage.AccessUserStorage;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏中使用的网页窗口
 */
public class WebViewDialog extends DefaultDialog {
    private WebView webview;
    private Activity activity;
    private GoatRole goatRole;
    private String requestJsString;
    private String openedUrl;

    public WebViewDialog(Activity activity, WebDispatcher webDispatcher) {
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);

        this.activity = activity;
        // The injected script is built once here. It carries the user and request values that are
        // current when the dialog is created.
        this.requestJsString= makeJsVars(activity);
        this.webDispatcher = webDispatcher;
        webview = createWebView(activity, activity.getWindow().getDecorView());
        mProgressBar = new ProgressBar(activity, null,android.R.attr.progressBarStyleHorizontal);
        // The bar spans the full width, is 5 pixels high, and is added as a child drawn over the
        // page.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,5);
        mProgressBar.setLayoutParams(layoutParams);

        mProgressBar.setProgressDrawable(activity.getResources().getDrawable(Resource.getDrawable(activity, "goat_custom_web_progress")));

        webview.addView(mProgressBar);
        setContentView(webview);

        AndroidBug5497Workaround.assistWebView(webview);

        setCancelable(true);
        // Replaces the chrome client set by DefaultWebView.init. The field is already initialized
        // because field initializers run before this constructor body.
        webview.setWebChromeClient(webChromeClient);
    }

    /**
     * Main-looper handler. Bridge calls arrive on a WebView background thread, so page and dialog
     * changes are posted through this handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private DefaultWebChromeClient webChromeClient = new DefaultWebChromeClient() {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Every file-chooser callback must be answered, so a pending one is completed with
            // null before the new one is stored.
            if (mFilePathCallback5 != null) {
                mFilePathCallback5.onReceiveValue(null);
                mFilePathCallback5 = null;
            }

            mFilePathCallback5 = filePathCallback;

            boolean isSucc = false;
            Intent intent = fileChooserParams.createIntent();
            // Accept types requested by the page are overridden, so only images are offered.
            intent.setType("image/*");
            try {
                activity.startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
                isSucc = true;
            } catch (ActivityNotFoundException e) {
                mFilePathCallback5 = null;
            } catch (Exception e) {
                mFilePathCallback5 = null;
            }

            // Returns true only when the picker activity started. On false the stored callback is
            // cleared and is never invoked.
            return isSucc;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // Older single-file path that allows any file type. If no picker can start, the
            // callback stays stored until the next request or result.
            mFilePathCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            try {
                activity.startActivityForResult(Intent.createChooser(i, "File Browser"), FILE_CHOOSER_RESULT_CODE);
            } catch (Exception e) {

            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Any lower value shows it again, so it reappears on each
            // new load.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // 只给打开的网站注入用户信息
            if (!DefaultWebView.sameHost(view.getUrl(), openedUrl)) {
                // Pages on a host other than the opened url's, or a view with no url yet, get no
                // variables.
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.loadUrl(requestJsString);
                }
            });
        }
    };

    private ValueCallback<Uri> mFilePathCallback;
    private ValueCallback<Uri[]> mFilePathCallback5;
    /**
     * These request codes let onActivityResult tell the legacy single-Uri chooser apart from the
     * Uri[] chooser.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 5173;
    private static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 5174;
    private ProgressBar mProgressBar;
    private WebDispatcher webDispatcher;


    @Override
    public void dismiss() {
        super.dismiss();

        // Clears both dialogs cached by the manager, so the next open of either kind builds a new
        // dialog.
        WebViewDialogManager.getInstance().destroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Reapplied on every focus change, whether gaining or losing focus, so the bars stay
        // hidden once the window regains focus. KitKat and later use sticky immersive mode; older
        // releases use low-profile mode.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        getWindow().getDecorView().setSystemUiVisibility(flags);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Same flag set as in onWindowFocusChanged, with the non-sticky SYSTEM_UI_FLAG_IMMERSIVE
        // added as well.
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            visibility |=  View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            visibility |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        window.getDecorView().setSystemUiVisibility(visibility);
    }

    public void openUrl(final String url) {
        // Recorded before posting, so onReceivedTitle for this load compares against the new url.
        openedUrl = url;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Loading and showing both run on the main thread, so openUrl can be called from
                // any thread.
                webview.loadUrl(url);
                show();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private WebView createWebView(final Context context, final View view) {
        return new DefaultWebView(context) {
            @Override
            @JavascriptInterface
            public void gtEvent(String eventKey) {
                if (webDispatcher != null) {
                    webDispatcher.gtEvent(eventKey);
                }
            }

            @Override
            @JavascriptInterface
            public void jsAskBack(String result) {
                // Back steps through the page history when there is any; otherwise the dialog
                // closes.
                goBackOrDismiss();
            }

            @Override
            @JavascriptInterface
            public void close() {
                WebViewDialog.this.dismiss();
            }

            @Override
            @JavascriptInterface
            public void jsAskConsume(String info) {
                if (webDispatcher != null) {
                    webDispatcher.jsAskConsume(info);
                }
            }

            @Override
            @JavascriptInterface
            public String jsAskInfo(String result) {
                // Returns the JSON to the calling script and also delivers it to the page's
                // sendJSInfo function.
                return sendJSInfo(context, handler, webview);
            }

            @Override
            @JavascriptInterface
            public void rechargeResult(String result) {
                if (webDispatcher != null) {
                    webDispatcher.rechargeResult(result);
                }
            }
        };
    }

    private void goBackOrDismiss() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webview != null && webview.canGoBack()) {
                    webview.goBack();
                } else {
                    dismiss();
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == mFilePathCallback) {
                return;
            }
            // A cancelled pick or a missing intent gives null, which still answers the callback.
            // The callback is cleared afterwards, so each request gets one reply.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (result != null) {
                mFilePathCallback.onReceiveValue(result);
            } else {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = null;
        } else if (requestCode == FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5) {
            if (null == mFilePathCallback5) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // parseResult gives null on cancel. On releases before Lollipop nothing is sent,
                // but the callback is still cleared.
                mFilePathCallback5.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            }

            mFilePathCallback5 = null;
        }
    }

    public void setGoatRole(GoatRole role) {
        goatRole = role;
    }

    private String makeJsVars(Context context) {
        GoatUser user = AccessUserStorage.getAuthUser(context);
        String userId = user.getUserId();

        BaseReq request = new BaseReq(context);
        // Values are spliced into single-quoted JS string literals, e.g. userId u1 becomes var
        // userId =('u1'). The leading javascript: makes loadUrl run the script in the current
        // page.
        String jsString = "javascript:var authorization=('" + request.getAuthorization() + "');var userId =('" + userId + "');var deviceType =('android');var deviceId =('"
                + request.getDeviceId() + "');var language =('" + Device.get(Device.Info.LANGUAGE) + "');var gameId=('" + request.getGameId() + "');var appId=('" + request.getAppId()
                + "');var advertisingId='" + request.getAdvertisingId() + "'";

        return jsString;
    }

    private String sendJSInfo(Context context, Handler handler, final WebView webView) {
        if (webView == null) {
            return "";
        }

        final String userInfo;
        // 客服系统
        Gson gson = new Gson();
        // BaseReq is round-tripped through Gson to get its serialized fields as a map. User and
        // role fields are then added to that map.
        Map<String, String> data = gson.fromJson(gson.toJson(new BaseReq(context)), Map.class);

        GoatUser user = AccessUserStorage.getAuthUser(context);
        String userId = user.getUserId();

        data.put("userId", userId);

        if (goatRole != null) {
            data.put("roleId", goatRole.getGoatRoleId());
            data.put("roleName", goatRole.getGoatRoleName());
            // The level becomes a string by concatenation, e.g. 12 becomes "12", so every map
            // value is text.
            data.put("roleLevel", "" + goatRole.getGoatRoleLevel());
            data.put("serverId", goatRole.getGoatServerId());
            data.put("serverName", goatRole.getGoatServerName());
        }

        // The map's JSON text is passed as an object literal argument, e.g.
        // javascript:sendJSInfo({"userId":"u1",...}).
        userInfo = (new JSONObject(data)).toString();

        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:sendJSInfo(" + userInfo + ")");
            }
        });
        return userInfo;
    }
}
