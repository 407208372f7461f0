/*
 * Process-wide singleton holding an in-memory string map and one SharePreferenceOperator, which is
 * initialised on the first getFileCache call.
 */
package com.nortevan.base.cache;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public class Cache {

    public final static String GOAT_CACHE_FILENAME = "goat_game_pref";

    private static Cache instance;
    //Memory Cache
    private ConcurrentHashMap<String, String> mMemoryCache;
    //Disk Cache
    private SharePreferenceOperator mFileCache;

    private Cache() {
        mFileCache = new SharePreferenceOperator();
        mMemoryCache = new ConcurrentHashMap<>();
    }

    public static Cache getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new Cache();
        }
        return instance;
    }

    public ConcurrentHashMap<String, String> getMemoryCache() {
        return mMemoryCache;
    }

    public SharePreferenceOperator getFileCache(Context context) {
        return getFileCache(context, GOAT_CACHE_FILENAME);
    }

    public SharePreferenceOperator getFileCache(Context context, String filePrefix) {
        // Only the first prefix ever takes effect: getFileCache(ctx, "a") then getFileCache(ctx,
        // "b") both return the file opened for "a".
        if (mFileCache.isInValid()) {
            mFileCache.init(context, filePrefix);
        }
        return mFileCache;
    }
}
