/*
 * Reads the app's manifest meta-data through one shared instance and hands values out as strings.
 * getInstance creates the instance from the first Context it is given, and getBundle loads the
 * meta-data bundle lazily and caches it. getValue, getGameKey and getPlatform all read through
 * that cache. MetaDataKey holds the key names that callers pass to getValue.
 */
package com.nortevan.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortevan.open.GoatEnv;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * AndroidManifest中的METADATA
 */
public class MetaData {
    private Context context;

    /**
     * Cached manifest meta-data. It stays null until getBundle succeeds in reading it.
     */
    private Bundle metaData;

    private static volatile MetaData INSTANCE;

    private MetaData(Context context) {
        this.context = context;
    }

    /**
     * Double-checked lazy creation on the volatile field. Only the first caller's Context is kept;
     * later calls return the same instance whatever Context they pass.
     */
    public static MetaData getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (MetaData.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MetaData(context);
                }
            }
        }
        return INSTANCE;
    }

    public Bundle getBundle() {
        // Loading happens only while the cache is null. A failed lookup, or an app whose metaData
        // is itself null, is therefore retried on every call.
        if (metaData == null) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                metaData = appInfo.metaData;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return metaData;
    }

    public String getValue(String key) {
        // A missing bundle or key gives null here, which becomes an empty string below. Non-string
        // values such as integers come back through toString.
        Object value = getBundle() == null ? null : getBundle().get(key);

        return value != null ? value.toString() : "";
    }

    public String getGameKey(GoatEnv goatEnv) {
        String fullGameKey = getValue(MetaDataKey.GOAT_GAME_KEY);
        // The value holds two halves joined by a dash, e.g. "abc-def" splits into ["abc","def"].
        // An empty value splits into [""], so index 0 always exists.
        String[] gameKeys = fullGameKey.split("-");

        String gameKey = "";

        // SANDBOX and FEATURE take the first half ("abc"). RELEASE and PREPARE take the second
        // half ("def") only when a dash was present, otherwise "". Any other env also gives "".
        if (goatEnv == GoatEnv.SANDBOX || goatEnv == GoatEnv.FEATURE) {
            gameKey = gameKeys[0];
        } else if ((goatEnv == GoatEnv.RELEASE || goatEnv == GoatEnv.PREPARE) && gameKeys.length > 1) {
            gameKey = gameKeys[1];
        }

        return gameKey;
    }

    public String getPlatform() {
        // The custom platform value wins. The plain platform key is read only when the custom one
        // is missing or empty.
        String platform = getValue(MetaDataKey.GOAT_CUSTOM_PLATFORM);

        if (TextUtils.isEmpty(platform)) {
            platform = getValue(MetaDataKey.GOAT_PLATFORM);
        }

        return platform;
    }

    /**
     * 枚举
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MetaDataKey {
        /**
         * Each constant's value is identical to its name and is used as a manifest meta-data key.
         * The annotation type is kept only in source and serves as a holder for these constants.
         */
        String GOAT_PLATFORM = "GOAT_PLATFORM";
        String GOAT_CUSTOM_PLATFORM = "GOAT_CUSTOM_PLATFORM";
        String GOAT_TARGET = "GOAT_TARGET";
        String GOAT_GAME_KEY = "GOAT_GAME_KEY";
        String GOAT_APP_ID = "GOAT_APP_ID";
        String GOAT_GAME_ID = "GOAT_GAME_ID";
        String GOAT_CID = "GOAT_CID";
        String GOAT_OID = "GOAT_OID";
        String GOAT_AID = "GOAT_AID";

        String WX_APP_ID = "WX_APP_ID";

        String GDT_SET_ID = "GDT_SET_ID";
        String GDT_CHANNEL_ID = "GDT_CHANNEL_ID";
        String GDT_SECRET_KEY = "GDT_SECRET_KEY";
        String BAIDU_SECRET_KEY = "BAIDU_SECRET_KEY";
        String BAIDU_ACTION_SET_ID = "BAIDU_ACTION_SET_ID";

        String MI_APP_ID = "MI_APP_ID";
        String MI_APP_KEY = "MI_APP_KEY";
        String MEIZU_APP_ID = "MEIZU_APP_ID";
        String MEIZU_APP_KEY = "MEIZU_APP_KEY";
        String VIVO_APP_ID = "VIVO_APP_ID";
        String OPPO_APP_SECRET = "OPPO_APP_SECRET";

        String TT_APP_ID = "TT_APP_ID";
        String TT_CHANNEL = "TT_CHANNEL";
        String KS_APP_ID = "KS_APP_ID";
        String KS_APP_CHANNEL = "KS_APP_CHANNEL";
        String KS_APP_NAME = "KS_APP_NAME";
        String TTAD_APP_ID = "TTAD_APP_ID";
        String TTAD_APP_NAME = "TTAD_APP_NAME";
        String GISM_APP_ID = "GISM_APP_ID";
        String GISM_APP_CHANNEL = "GISM_APP_CHANNEL";
        String GISM_APP_NAME = "GISM_APP_NAME";

        String TAPTAP_SERVER_URL = "TAPTAP_SERVER_URL";
        String TAPTAP_CLIENT_ID = "TAPTAP_CLIENT_ID";
        String TAPTAP_CLIENT_TOKEN = "TAPTAP_CLIENT_TOKEN";

        String M4399_GAME_KEY = "M4399_GAME_KEY";
        String UC_GAME_ID = "UC_GAME_ID";

        String SHARK_APP_ID = "SHARK_APP_ID";
        String SHARK_APP_KEY = "SHARK_APP_KEY";

        String BUGLY_APP_ID = "BUGLY_APP_ID";

        String QHOPENSDK_APPKEY = "QHOPENSDK_APPKEY";
        String QHOPENSDK_PRIVATEKEY = "QHOPENSDK_PRIVATEKEY";

        String SHANYAN_APP_ID = "SHANYAN_APP_ID";
    }
}
