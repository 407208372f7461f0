/*
 * Typed read and write wrapper over one SharedPreferences file with fixed defaults for missing
 * keys. init must be called first; until then every other method but isInValid throws
 * NullPointerException on the null field. Most writers use apply, which does not wait for disk,
 * while writeForResult uses commit and reports success.
 */
package com.nortevan.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceOperator {

    private SharedPreferences mSharedPreferences = null;

    private static final String DEFAULT_STRING_VALUE = "";
    private static final int DEFAULT_INT_VALUE = -1;
    private static final double DEFAULT_DOUBLE_VALUE = -1;
    private static final long DEFAULT_LONG_VALUE = -1;
    private static final boolean DEFAULT_BOOLEAN_VALUE = false;
    private static final float DEFAULT_FLOAT_VALUE = -1;

    public void init(Context context, String filePrefix) {
        // The file name is the package name with the prefix appended directly, e.g. "com.example"
        // + "goat_game_pref" gives "com.examplegoat_game_pref".
        this.mSharedPreferences = context.getApplicationContext()
                .getSharedPreferences(context.getPackageName() + filePrefix, Context.MODE_PRIVATE);
    }

    public boolean isInValid() {
        // True until init has been called.
        return mSharedPreferences == null;
    }

    public boolean contains(String key) {
        return mSharedPreferences.contains(key);
    }

    public void remove(String key) {
        mSharedPreferences.edit().remove(key).apply();
    }

    public void clear() {
        mSharedPreferences.edit().clear().apply();
    }

    /***********************************
     * 读取接口
     ************************************/
    public String readString(String what) {
        return readString(what, DEFAULT_STRING_VALUE);
    }

    public String readString(String what, String defaultString) {
        return mSharedPreferences.getString(what, defaultString);
    }

    public int readInt(String what) {
        // A missing key returns -1, which cannot be told apart from a stored -1.
        return mSharedPreferences.getInt(what, DEFAULT_INT_VALUE);
    }

    public int readInt(String what, int defaultInt) {
        return mSharedPreferences.getInt(what, defaultInt);
    }

    public double readDouble(String what) {
        // Doubles are read as raw long bits, e.g. 1.0 stored as 4607182418800017408; contains is
        // checked first because the long default -1 would decode as NaN rather than -1.
        return contains(what) ? Double.longBitsToDouble(readLong(what)) : DEFAULT_DOUBLE_VALUE;
    }

    public double readDouble(String what, double defaultDouble) {
        return contains(what) ? Double.longBitsToDouble(readLong(what)) : defaultDouble;
    }

    public long readLong(String what) {
        return mSharedPreferences.getLong(what, DEFAULT_LONG_VALUE);
    }

    public long readLong(String what, long defaultLong) {
        return mSharedPreferences.getLong(what, defaultLong);
    }

    public boolean readBoolean(String what) {
        return mSharedPreferences.getBoolean(what, DEFAULT_BOOLEAN_VALUE);
    }

    public boolean readBoolean(String what, boolean defaultBoolean) {
        return mSharedPreferences.getBoolean(what, defaultBoolean);
    }


    public float readFloat(String what) {
        return mSharedPreferences.getFloat(what, DEFAULT_FLOAT_VALUE);
    }

    public float readFloat(String what, float defaultFloat) {
        return mSharedPreferences.getFloat(what, defaultFloat);
    }

    /***********************************
     * 写入接口
     ************************************/
    public void writeString(String where, String what) {
        // apply returns at once and reports no error.
        mSharedPreferences.edit().putString(where, what).apply();
    }

    public void writeInt(String where, int what) {
        mSharedPreferences.edit().putInt(where, what).apply();
    }

    public void writeFloat(String where, float what) {
        mSharedPreferences.edit().putFloat(where, what).apply();
    }

    public boolean writeForResult(String where, String what) {
        // commit writes synchronously and returns false if the write failed.
        return mSharedPreferences.edit().putString(where, what).commit();
    }

    public boolean writeForResult(String where, int what) {
        return mSharedPreferences.edit().putInt(where, what).commit();
    }

    public void writeBoolean(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

}
