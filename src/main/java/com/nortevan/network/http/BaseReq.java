package com.nortevan.network.http;

import android.content.Context;
import android.text.TextUtils;

import com.nortevan.base.phone.Device;
import com.nortevan.base.utils.MetaData;
import com.nortevan.network.storage.AccessUserStorage;

/**
 * Common request parameters. Every field is sent as an HTTP header (through Gson), so all fields
 * are Strings; a null field is left out.
 */
public class BaseReq {
    /**
     * "gt " + token
     */
    private String authorization;
    private String deviceId;
    private String advertisingId;
    private String appId;
    private String gameId;
    private String cid;
    private String aid;
    private String oid;
    private String platform;
    private String sdkVersion;
    /**
     * The sign covers gameId (see ParameterUtils.generateSign), so set it only after every
     * setGameId call.
     */
    private String sign;

    /**
     * Fills what the app already knows: the stored token, the device ids and the app and game ids
     * from the manifest. The channel ids, platform and SDK version are set by LogUtils.
     */
    public BaseReq(Context context) {
        String token = AccessUserStorage.getAuthUser(context).getToken();
        // A null or empty token leaves authorization null, so no authorization header is sent.
        if (!TextUtils.isEmpty(token)) {
            authorization = "gt " + token;
        }
        deviceId = Device.get(Device.Info.DEVICE_ID);
        advertisingId = Device.get(Device.Info.ADVERTISING_ID);
        MetaData metaData = MetaData.getInstance(context);
        appId = metaData.getValue(MetaData.MetaDataKey.GOAT_APP_ID);
        gameId = metaData.getValue(MetaData.MetaDataKey.GOAT_GAME_ID);
    }

    public String getAuthorization() {
        return authorization;
    }

    /**
     * Pass the full header value, including the "gt " prefix the constructor adds.
     */
    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public String getAppId() {
        return appId;
    }

    public String getGameId() {
        return gameId;
    }

    /**
     * Replaces the manifest gameId. Call it before signing, or the sent gameId and the sign
     * disagree.
     */
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
