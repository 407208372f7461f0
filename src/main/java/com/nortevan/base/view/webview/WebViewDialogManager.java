/*
 * Keeps one customer-service dialog and one general page dialog, creating each on first use and
 * reusing it until destroy drops both. openCs checks login and config, then builds the service url
 * with a query string. openUrl opens only urls that match Patterns.WEB_URL. File-chooser results
 * are forwarded to both dialogs, and each one returns early when it has no pending callback for
 * the request code.
 */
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
    private WebViewDialog csDialog; // 客服
    private WebViewDialog pageDialog; // 页面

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

    public void openCs(Activity activity, GoatRole goatRole, WebDispatcher webDispatcher) {
        // 已登录
        String token = AccessUserStorage.getAuthUser(activity).getToken();
        // An empty token means the user is not logged in: a toast is shown and nothing opens.
        if (TextUtils.isEmpty(token)) {
            Toast.makeText(activity, "请先登录!", Toast.LENGTH_LONG).show();
            return;
        }

        if (ConfigStorage.getCfg() == null) {
            Toast.makeText(activity, "Url is invalid, Please restart your game", Toast.LENGTH_LONG).show();
            return;
        }

        // The dispatcher is used only when the dialog is first built. Later calls reuse the dialog
        // along with its original dispatcher.
        if (csDialog == null) {
            csDialog = new WebViewDialog(activity, webDispatcher);
        }

        // A null role leaves any role set by an earlier call in place.
        if (goatRole != null) {
            csDialog.setGoatRole(goatRole);
        }

        HashMap<String, String> params = new HashMap<>(8);

        params.put("language", Device.get(Device.Info.LANGUAGE));
        params.put("sdkVersion", "3.2.45");
        params.put("target", MetaData.getInstance(activity).getValue(MetaData.MetaDataKey.GOAT_TARGET));

        // Example query: language=en&sdkVersion=3.2.45&target=x. The order of the pairs is not
        // fixed, because they come from a HashMap.
        String url = ConfigStorage.getCfg().getCsUrl() + "?" + mapToString(params);

        csDialog.openUrl(url);
    }

    public void openUrl(Activity activity, String url) {
        // Urls that do not match are dropped without any message.
        if (!Patterns.WEB_URL.matcher(url).matches()) {
            return;
        }

        if (pageDialog == null) {
            pageDialog = new WebViewDialog(activity, null);
        }

        pageDialog.openUrl(url);
    }


    /**
     * 客服页面访问相册
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (csDialog != null) {
            csDialog.onActivityResult(requestCode, resultCode, data);
        }

        if (pageDialog != null) {
            pageDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called from WebViewDialog.dismiss. Dropping both references means the next open of either
     * kind builds a fresh dialog.
     */
    public void destroy() {
        csDialog = null;
        pageDialog = null;
    }

    private String mapToString(HashMap<String, String> params) {
        StringBuilder stringBuilder = new StringBuilder();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            stringBuilder.append("&").append(entry.getKey()).append("=").append(entry.getValue());
        }

        // Drops the leading &. The map here always has three entries, so the builder is never
        // empty.
        return stringBuilder.substring(1);
    }
}
