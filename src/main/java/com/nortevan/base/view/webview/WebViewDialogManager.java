package com.nortevan.base.view.webview;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.nortevan.base.phone.Device;
import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.GoatRole;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.network.storage.ConfigStorage;

import java.util.HashMap;
import java.util.Map;

public class WebViewDialogManager {
    private static WebViewDialogManager INSTANCE;
    private WebViewDialog dialog1; // 客服
    private WebViewDialog dialog2; // 页面

    private WebViewDialogManager() {
    }

    public static WebViewDialogManager getInstance() {
        if (INSTANCE == null) {
            synchronized (WebViewDialogManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WebViewDialogManager();
                }
            }
        }

        return INSTANCE;
    }

    public void openCs(Activity activity, GoatRole goatRole, WebDispatcher jsIDispatcher) {
        // 已登录
        String token = AccessUserStorage.getAuthUser(activity).getToken();
        if (TextUtils.isEmpty(token)) {
            Toast.makeText(activity, "请先登录!", Toast.LENGTH_LONG).show();
            return;
        }

        if (ConfigStorage.getCfg() == null) {
            Toast.makeText(activity, "Url is invalid, Please restart your game", Toast.LENGTH_LONG).show();
            return;
        }

        if (dialog1 == null) {
            dialog1 = new WebViewDialog(activity, jsIDispatcher);
        }

        if (goatRole != null) {
            dialog1.setGoatRole(goatRole);
        }

        HashMap<String, String> params = new HashMap<>(8);

        params.put("language", Device.get(2));
        params.put("sdkVersion", "3.2.45");
        params.put("target", MetaData.getInstance(activity).getValue(MetaData.MetaDataKey.GOAT_TARGET));

        String url = ConfigStorage.getCfg().getCsUrl() + "?" + mapToString(params);

        dialog1.openUrl(url);
    }

    public void openUrl(Activity activity, String url) {
        if (!Patterns.WEB_URL.matcher(url).matches()) {
            return;
        }

        if (dialog2 == null) {
            dialog2 = new WebViewDialog(activity, null);
        }

        dialog2.openUrl(url);
    }


    /**
     * 客服页面访问相册
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (dialog1 != null) {
            dialog1.onActivityResult(requestCode, resultCode, data);
        }

        if (dialog2 != null) {
            dialog2.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void destroy() {
        dialog1 = null;
        dialog2 = null;
    }

    private String mapToString(HashMap<String, String> params) {
        StringBuilder stringBuilder = new StringBuilder();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            stringBuilder.append("&").append(entry.getKey()).append("=").append(entry.getValue());
        }

        return stringBuilder.substring(1);
    }
}
