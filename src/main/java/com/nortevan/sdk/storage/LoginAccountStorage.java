/*
 * Keeps two most-recent-first lists of login entries as JSON in a file cache. One list is stored
 * under an account key and one under a phone key, chosen by a Constants.LoginCacheType value. add
 * and del both go through change. change reads the stored list, drops any entry with the same
 * username, and optionally puts the new entry at the front. It then trims the list to ten entries
 * and writes it back. Account passwords are Base64-encoded when written and decoded by
 * getLocalData when read.
 */
package com.nortevan.sdk.storage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.cache.Cache;
import com.nortevan.base.cache.SharePreferenceOperator;
import com.nortevan.base.utils.Utils;
import com.nortevan.sdk.bean.GoatLoginAccount;
import com.nortevan.sdk.constants.Constants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LoginAccountStorage
{
    private static final String KEY_ACCOUNT = "LOGIN_ACCOUNT_CACHE";
    private static final String KEY_PHONE = "LOGIN_PHONE_CACHE";
    /**
     * volatile, so a thread that skips the lock still sees the instance written inside it.
     */
    private static volatile LoginAccountStorage INSTANCE;
    /**
     * Maximum entries per list. Once an add pushes the size past this, change drops the last,
     * oldest entry.
     */
    private final int cacheSize = 10;
    private SharePreferenceOperator sharePreferenceOperator;
    private Gson gson;

    private LoginAccountStorage()
    {
    }

    /**
     * The context is only used on the first call. Later calls return the existing instance
     * whatever context they pass.
     */
    public static LoginAccountStorage getInstance(Context context)
    {
        if (INSTANCE == null)
        {
            synchronized(LoginAccountStorage.class)
            {
                if (INSTANCE == null)
                {
                    // Published only once its members are set.
                    LoginAccountStorage storage = new LoginAccountStorage();
                    storage.sharePreferenceOperator = Cache.getInstance().getFileCache(context);
                    storage.gson = new Gson();
                    INSTANCE = storage;
                }
            }
        }
        return INSTANCE;
    }


    /**
     * Returns the list as stored, with passwords still encoded. Missing, empty or unparseable JSON
     * yields a new empty list.
     */
    private List<GoatLoginAccount> getEncodeLocalData(String key)
    {
        List<GoatLoginAccount> ret;
        String json = sharePreferenceOperator.readString(key);
        if (TextUtils.isEmpty(json))
        {
            ret = new ArrayList<>();
        }
        else
        {
            try
            {
                Type type = new TypeToken<List<GoatLoginAccount>>()
                {
                }.getType();
                ret = gson.fromJson(json, type);
            }
            catch (Exception e)
            {
                ret = new ArrayList<>();
            }
        }

        return ret;
    }

    public List<GoatLoginAccount> getLocalData(int type)
    {
        List<GoatLoginAccount> ret = null;
        switch (type)
        {
            case Constants.LoginCacheType.TYPE_ACCOUNT:
                ret = getEncodeLocalData(KEY_ACCOUNT);
                if (ret != null && ret.size() > 0)
                {
                    for (int i = 0; i < ret.size(); i++)
                    {
                        GoatLoginAccount account = ret.get(i);
                        // Stored passwords are Base64, so each entry is decoded in place and
                        // callers receive plain text.
                        account.setPwd(Utils.base64Decode(account.getPwd()));
                        ret.set(i, account);
                    }
                }
                else
                {
                    // no saved accounts yields null rather than an empty list
                    ret = null;
                }
                break;
            case Constants.LoginCacheType.TYPE_PHONE:
                // Phone entries are returned as stored, and an empty store gives an empty list
                // rather than null. A type matching neither case leaves ret null.
                ret = getEncodeLocalData(KEY_PHONE);
                break;
        }

        return ret;
    }

    public void add(GoatLoginAccount user, int type)
    {
        change(user, true, type);
    }

    public void del(GoatLoginAccount user, int type)
    {
        change(user, false, type);
    }

    private void change(GoatLoginAccount user, boolean isAdd, int type)
    {
        String key = "";
        switch (type)
        {
            case Constants.LoginCacheType.TYPE_ACCOUNT:
                key = KEY_ACCOUNT;
                // This encodes the password on the caller's own object, for del as well as add, so
                // that object holds the encoded value afterwards.
                user.setPwd(Utils.base64Encode(user.getPwd()));
                break;
            case Constants.LoginCacheType.TYPE_PHONE:
                key = KEY_PHONE;
                break;
        }

        List<GoatLoginAccount> users = getEncodeLocalData(key);
        // At most one entry with the same username is removed. The break stops iteration right
        // after the list is modified.
        for (GoatLoginAccount item : users)
        {
            if (item.getUsername().equals(user.getUsername()))
            {
                users.remove(item);
                break;
            }
        }

        if (isAdd)
        {
            Log.i("add", user.getUsername() + "");
            // Newest first. With ten stored and a new username, the list grows to eleven and the
            // last entry is dropped back to ten. Re-adding an existing username just moves it to
            // the front.
            users.add(0, user);

            if (users.size() > cacheSize)
            {
                GoatLoginAccount account = users.get(users.size() - 1);
                Log.i("del item", account.getUsername() + "");
                users.remove(users.get(users.size() - 1));

                Log.i("size", users.size() + "");
            }
        }

        // Serialization or write failures are only printed, and the caller is not told.
        try
        {
            String json = gson.toJson(users);
            sharePreferenceOperator.writeString(key, json);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
