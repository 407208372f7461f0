/*
 * Keeps the signed-in user in a static field and mirrors it as JSON in the file cache returned by
 * Cache.getInstance().getFileCache(context). Reads look in memory first, then in the saved JSON,
 * then in an older key that holds only a token. Writes come from login responses, which replace
 * the whole user, from user-service responses, which merge in non-empty fields, and from logout,
 * which blanks both keys. upsertFromNetwork picks between these by matching the request URL
 * against the AuthService and UserService URL lists. All state is static and shared by every
 * caller of this class.
 */
package com.nortevan.network.storage;

import android.content.Context;
import android.text.TextUtils;

import com.nortevan.base.cache.Cache;
import com.nortevan.bean.GoatUser;
import com.nortevan.network.bean.Resp;
import com.nortevan.network.service.AuthService;
import com.nortevan.network.service.UserService;
import com.google.gson.Gson;

import retrofit2.Response;

public class AccessUserStorage {

    /**
     * Cache key under which saveToCache stores the whole user as JSON.
     */
    private static final String GOAT_AUTH_USER = "goat_auth_user";

    // 存放用户Token
    private static final String GOAT_USER_TOKEN = "goat_user_token";
    // Token的前缀，读取时去掉
    private static final String TOKEN_PREFIX = "gt ";

    /**
     * Starts as an empty GoatUser rather than null, so the first getToken check in getAuthUser
     * works before anything has been loaded.
     */
    private static GoatUser authUser = new GoatUser();
    private static Gson gson = new Gson();

    /**
     * Returns the shared instance itself, so callers that modify it change the stored user in
     * memory. An empty token here means nobody is signed in.
     */
    public static GoatUser getAuthUser(Context context) {
        // 先从内存中找
        if (!TextUtils.isEmpty(authUser.getToken())) {
            return authUser;
        }

        // 再从GOAT的缓存中找
        String jsonSaveUser = Cache.getInstance().getFileCache(context).readString(GOAT_AUTH_USER, "");
        if (!TextUtils.isEmpty(jsonSaveUser)) {
            try {
                // The in-memory user is replaced only when parsing succeeds. A parse failure
                // prints the stack trace and keeps the previous instance.
                authUser = gson.fromJson(jsonSaveUser, GoatUser.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(authUser.getToken())) {
            return authUser;
        }

        // 尝试从老版本加载数据
        String savedToken = Cache.getInstance().getFileCache(context).readString(GOAT_USER_TOKEN, "");
        if (!TextUtils.isEmpty(savedToken)) {
            // 尝试修复Token
            if (savedToken.startsWith(TOKEN_PREFIX)) {
                // Strips the prefix before storing the token, for example "gt abc" becomes "abc".
                savedToken = savedToken.replace(TOKEN_PREFIX, "");
            }
            // Only the token is set. Any other fields keep what authUser already held, and the
            // next setAuthUser or updateAuthUser call writes this token into the JSON key.
            authUser.setToken(savedToken);
            // 这里不保存到Cache
        }

        return authUser;
    }

    /**
     * 登录成功时，更新AuthUser
     */
    public static void setAuthUser(Context context, GoatUser user) {
        // Stores the caller's object by reference, so a later updateAuthUser mutates that same
        // object.
        authUser = user;
        saveToCache(context);
    }

    /**
     * 更新部分字段，仅覆盖非空的值
     */
    public static void updateAuthUser(Context context, GoatUser user) {
        // The two boolean fields can only be switched on here. A false in user never clears a
        // stored true.
        if (user.isAdult()) {
            authUser.setAdult(user.isAdult());
        }
        if (user.isAuthentication()) {
            authUser.setAuthentication(user.isAuthentication());
        }
        if (!TextUtils.isEmpty(user.getAvatar())) {
            authUser.setAvatar(user.getAvatar());
        }
        if (!TextUtils.isEmpty(user.getEmail())) {
            authUser.setEmail(user.getEmail());
        }
        if (!TextUtils.isEmpty(user.getNick())) {
            authUser.setNick(user.getNick());
        }
        if (!TextUtils.isEmpty(user.getOpenId())) {
            authUser.setOpenId(user.getOpenId());
        }
        if (!TextUtils.isEmpty(user.getToken())) {
            authUser.setToken(user.getToken());
        }
        if (!TextUtils.isEmpty(user.getUsername())) {
            authUser.setUsername(user.getUsername());
        }
        if (!TextUtils.isEmpty(user.getUserType())) {
            authUser.setUserType(user.getUserType());
        }
        // Persists the merged result, not the partial user that was passed in.
        saveToCache(context);
    }

    /**
     * Blanks the JSON key and the older token key, so getAuthUser restores no token after clear.
     */
    public static void clear(Context context) {
        // A fresh user has no token, so exist returns false until the next login.
        authUser = new GoatUser();
        Cache.getInstance().getFileCache(context).writeString(GOAT_AUTH_USER, "");
        Cache.getInstance().getFileCache(context).writeString(GOAT_USER_TOKEN, "");
    }

    public static boolean exist(Context context) {
        // Goes through getAuthUser, so this check may load the user from the cache as a side
        // effect.
        return !TextUtils.isEmpty(getAuthUser(context).getToken());
    }

    private static void saveToCache(Context context) {
        String jsonSaveUser = gson.toJson(authUser);
        Cache.getInstance().getFileCache(context).writeString(GOAT_AUTH_USER, jsonSaveUser);
    }

    /**
     * A URL containing the logout path clears the user whatever the response says. Otherwise the
     * first matching AuthService URL replaces the user, and then, checked separately, the first
     * matching UserService URL merges into it, so both can run for one URL. Matching is by
     * substring. Response data is cast to GoatUser, so each matched endpoint must return a user.
     */
    public static <T> void upsertFromNetwork(Context context, String url, Response<Resp<T>> response) {
        if (!url.contains(AuthService.LOGOUT)) {
            for (String u : AuthService.URLS) {
                if (url.contains(u)) {
                    GoatUser user = (GoatUser) response.body().getData();
                    setAuthUser(context, user);
                    break;
                }
            }
            for (String u : UserService.URLS) {
                if (url.contains(u)) {
                    GoatUser user = (GoatUser) response.body().getData();
                    updateAuthUser(context, user);
                    break;
                }
            }
        } else {
            clear(context);
        }
    }
}
