// Stand-in for the channel host's plug-in contract (outside code, not served): a plain interface
// holding the calls the host makes on a channel plug-in such as OppoSdkEnginePlugin.
package com.talvalio.sdk.plugin;

import android.content.Context;

import com.talvalio.sdk.callback.ExitListener;
import com.talvalio.sdk.callback.RealNameCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public interface PluginProtocol {

    void initApplication(Context application);

    void initActivity(Context activity);

    void login(Context activity);

    void logout();

    void accountSwitch(Context activity);

    /**
     * Role data as string keys (role_id, role_name, level, server_id, server_name, type).
     */
    void uploadRole(Map roleInfo);

    void splashAction(Context activity);

    void onExit(ExitListener exitListener);

    void onDestory(Context application);

    void verifyRealName(RealNameCallBack realNameCallBack);

    boolean isLogined();

    HashMap<String, Object> getLoginResult();

    HashMap<String, Object> getLoginExt();

    HashMap<String, Object> getPayExt();

    JSONObject getLoginData();

    void pay(JSONObject payInfo) throws JSONException;

    JSONObject getPayData();

    HashMap<String, Object> geyPayResult();
}
