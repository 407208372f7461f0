package com.nortevan.base.phone;

import android.content.Context;
import android.text.TextUtils;

import com.nortevan.base.cache.Cache;

import java.util.UUID;

/**
 * A random device id generated on first use and kept in the SDK's preferences, so it stays the
 * same until the app data is cleared.
 */
public class GoatUUID {

    private static final String KEY_GOAT_UUID = "goat_uuid";

    public static void init(Context context) {
        // An empty stored value counts as missing and is replaced; once a value is stored, it is
        // reused.
        if (TextUtils.isEmpty(Cache.getInstance().getFileCache(context).readString(KEY_GOAT_UUID))) {
            Cache.getInstance().getFileCache(context).writeString(KEY_GOAT_UUID, UUID.randomUUID().toString());
        }
    }

    public static String getUuid(Context context) {
        // Generating here means callers need no separate init before the first read.
        init(context);
        return Cache.getInstance().getFileCache(context).readString(KEY_GOAT_UUID);
    }
}
