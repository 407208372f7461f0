/*
 * Base WebView that enables JavaScript and DOM storage, disables caching and scrollbars, and
 * registers itself as the JS bridge named GoatGames. Its WebViewClient keeps same-host http(s)
 * links inside the view. Any other link goes to an external app through an ACTION_VIEW intent.
 * sameHost is shared with WebViewDialog, which uses it to decide which pages get injected data.
 */
package com.nortevan.base.view.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 默认的WebView
 */
abstract class DefaultWebView extends WebView implements JsIDispatcher {
    protected Context mContext;

    DefaultWebView(Context context) {
        super(context);

        this.mContext = context;
        // init runs inside the constructor, so the client, chrome client and bridge are already
        // set by the time a subclass constructor body runs.
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSavePassword(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        // html meta view 的使用
        getSettings().setUseWideViewPort(true);

        // 开启dom storage API 功能
        getSettings().setDomStorageEnabled(true);
        // 不使用缓存
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        setWebViewClient(createWebViewClient());
        setWebChromeClient(createWebChromeClient());

        // Clears any interface under that name before the view's own object is added as GoatGames.
        removeJavascriptInterface("searchBoxJavaBridge_");
        // 通过反射把自身注册为名为GoatGames的JS接口
        addJsInterfaceInner(this);
    }

    /**
     * 一个简单的WebChromeClient
     * 有需要覆写某些方法可以自己实现
     */
    private WebChromeClient createWebChromeClient() {
        return new DefaultWebChromeClient();
    }

    /**
     * addJavascriptInterface is invoked reflectively with this view as the bridge object. Any
     * reflection failure is only printed, which leaves the page without the GoatGames bridge.
     */
    private void addJsInterfaceInner(Object addMe) {
        try {
            // 寻找addJavascriptInterface方法
            findAddJsMethod();
            // 反射触发 addJavascriptInterface 方法
            addJsMethod.invoke(this, addMe, "GoatGames");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by all instances. findAddJsMethod looks it up once and it is reused afterwards.
     */
    static Method addJsMethod;

    /**
     * 得到系统WebView的addJavascriptInterface方法
     */
    private void findAddJsMethod() throws NoSuchMethodException {
        if (addJsMethod == null) {
            addJsMethod = WebView.class.getDeclaredMethod("addJavascriptInterface", new Class[]
                    { Object.class, String.class });
        }
    }

    /**
     * 提供一个简单用于简单的拦截需要
     */
    private WebViewClient createWebViewClient() {
        return new WebViewClient() {
            // 处理网页请求
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 如果是phone、sms、邮箱、系统应用的或在webview控制范围之外的（别的网站）
                // 直接启动手机的程序
                if (!httpRequest(url) || !sameHost(url, view.getUrl())) {
                    // Links leave the view in two cases: non-http(s) schemes such as tel: or
                    // mailto:, and http(s) links to a host other than the current page's. If the
                    // view has no current url yet, sameHost is false, so the link also leaves.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(mContext instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // resolveActivity is checked first, so a link with no app to handle it is
                    // dropped silently instead of throwing.
                    if (mContext != null && intent.resolveActivity(mContext.getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                } else {
                    view.loadUrl(url);
                }
                // Returning true in both branches means the WebView never loads the url on its
                // own. Same-host links are loaded explicitly above.
                return true;
            }

            @TargetApi(21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The API 21+ callback funnels into the string version, so both paths follow one
                // rule.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }
        };
    }

    /**
     * True when both urls name the same host, so a page of another site is not given the JS bridge.
     */
    static boolean sameHost(String url, String other) {
        return url != null && other != null && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(other).getHost());
    }

    private boolean httpRequest(String url) {
        boolean httpRequest = false;
        if (!TextUtils.isEmpty(url)) {
            String scheme = Uri.parse(url).getScheme();
            if (!TextUtils.isEmpty(scheme) && ("http".compareToIgnoreCase(scheme) == 0 || "https".compareToIgnoreCase(scheme) == 0)) {
                httpRequest = true;
            }
        }
        return httpRequest;
    }
}
