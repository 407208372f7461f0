/*
 * Keeps one websocket, opened on the loginOut path, over which the stored user's session details
 * are sent once the socket connects. init stores the base URL; RetrofitApi.init calls it.
 * wsLoginOut registers a listener with the WsManager singleton on the first pass and only
 * reconnects afterwards. destroy closes the socket and re-arms that first pass.
 */
package com.nortevan.network;

import android.content.Context;
import android.text.TextUtils;

import com.nortevan.base.phone.Device;
import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.GoatUser;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.network.websocket.IReceiveMessage;
import com.nortevan.network.websocket.WsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GoatWsApi {

    /**
     * True until the first wsLoginOut and again after destroy. The listener, and so the login
     * message sent on connect, is registered only on such a first pass.
     */
    private static boolean firstConnect = true;

    /**
     * Set by init and read only when the first-pass listener is registered, so init must run
     * before wsLoginOut.
     */
    private static String mainUrl;

    public static void init(String env) {
        mainUrl = Domain.REPORT_WS.getURL(env);
    }

    public static void wsLoginOut(final Context context) {
        //第一次连接
        if (firstConnect) {
            firstConnect = false;
            // The listener outlives the activity, so it keeps only the application context.
            final Context appContext = context.getApplicationContext();
            WsManager.getInstance().init(mainUrl + "/loginOut",
                    new IReceiveMessage() {
                        @Override
                        public void onConnectSuccess() {
                            sendMsg(appContext);
                        }

                        @Override
                        public void onConnectFailed() {

                        }

                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onMessage(String text) {

                        }
                    });
        } else {
            //重连
            WsManager.getInstance().connect();
        }
    }

    /**
     * Sends nothing when no authenticated user is stored; a JSONException is only printed, and no
     * message is sent.
     */
    private static void sendMsg(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            GoatUser user = AccessUserStorage.getAuthUser(context);
            if (user != null) {
                jsonObject.put("token", user.getToken());
                // Device id lookup order is IMEI, then OAID, then device id. The first non-empty value
                // wins.
                String devId = Device.get(Device.Info.IMEI);

                if (TextUtils.isEmpty(devId)) {
                    if (TextUtils.isEmpty(Device.get(Device.Info.OAID)))
                        devId = Device.get(Device.Info.DEVICE_ID);
                    else
                        devId = Device.get(Device.Info.OAID);

                }

                jsonObject.put("devId", devId);
                jsonObject.put("userId", user.getUserId());
                jsonObject.put("gameId", MetaData.getInstance(context).getValue(MetaData.MetaDataKey.GOAT_GAME_ID));
                // A visitor user type gives 1 and any other type gives 0; getUserType must not be
                // null here.
                jsonObject.put("userType", user.getUserType().equals("visitor") ? 1 : 0);
                WsManager.getInstance().sendMessage(jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void close() {
        WsManager.getInstance().close();
    }

    /**
     * Resetting the flag means the next wsLoginOut calls WsManager.init again with a fresh
     * listener instead of only reconnecting.
     */
    public static void destroy() {
        close();
        firstConnect = true;
    }
}
