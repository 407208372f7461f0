/*
 * Gathers device and app identifiers into a shared static cache keyed by the Info constants. init
 * fills each cached entry only while it is empty, so calling it again keeps earlier values and
 * recomputes only the missing ones. The OAID entry can also be filled later by a background task
 * or by setOaid, so it may change after init returns. get reads most keys from that cache,
 * computes language and IP on each call, and retries the adjust ID lazily. Each lookup helper
 * catches its own failures and falls back to an empty string.
 */
package com.nortevan.base.phone;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.nortevan.base.advertising.OaIdClient;
import com.nortevan.base.bolts.Task;
import com.nortevan.base.permission.Permission;
import com.nortevan.base.reflection.Clazz;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

public class Device {

    private static final String TAG = "sdk-base-device";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Info {
        int APP_NAME = 0;
        int VERSION_NAME = 1;
        int LANGUAGE = 2;
        int ANDROID_ID = 3;
        int ADVERTISING_ID = 4;
        int DEVICE_ID = 5;
        int IP = 6;
        int OAID = 7;
        int IMEI = 8;
        int SERIAL = 9;
        int ADJUST_ID = 10;
    }

    /**
     * Shared mutable map that is also written from a background task in getOaid, so every access
     * is synchronized.
     */
    private static Map<Integer, String> INFO = Collections.synchronizedMap(new HashMap<Integer, String>(100));

    /**
     * Each step runs only while its entry is empty. Helpers that return "" leave the entry empty,
     * so a later init call tries them again. IMEI is collected only when isChina is true. OAID is
     * set to "" synchronously and may be replaced after this method returns.
     */
    public static void init(Application context, boolean isChina) {
        // GoatUUID is initialised before its getUuid is used for DEVICE_ID below.
        GoatUUID.init(context.getApplicationContext());

        if (TextUtils.isEmpty(INFO.get(Info.ADVERTISING_ID))) {
            getAdvertisingId(context.getApplicationContext());
        }

        if (TextUtils.isEmpty(INFO.get(Info.OAID))) {
            getOaid(context);
        }

        if (TextUtils.isEmpty(INFO.get(Info.APP_NAME))) {
            INFO.put(Info.APP_NAME, getAppName(context.getApplicationContext()));
        }

        if (TextUtils.isEmpty(INFO.get(Info.VERSION_NAME))) {
            INFO.put(Info.VERSION_NAME, getVersionName(context.getApplicationContext()));
        }

        if (TextUtils.isEmpty(INFO.get(Info.ANDROID_ID))) {
            INFO.put(Info.ANDROID_ID, getAndroidId(context.getApplicationContext()));
        }

        if (TextUtils.isEmpty(INFO.get(Info.DEVICE_ID))) {
            INFO.put(Info.DEVICE_ID, GoatUUID.getUuid(context.getApplicationContext()));
        }

        if (TextUtils.isEmpty(INFO.get(Info.SERIAL))) {
            INFO.put(Info.SERIAL, getBuildSerial(context.getApplicationContext()));
        }

        if (TextUtils.isEmpty(INFO.get(Info.ADJUST_ID))) {
            INFO.put(Info.ADJUST_ID, getAdjustId());
        }

        if (isChina && TextUtils.isEmpty(INFO.get(Info.IMEI))) {
            INFO.put(Info.IMEI, getIMEI(context.getApplicationContext()));
        }
    }

    /**
     * Cached keys return whatever init stored, or null if init never stored that key. LANGUAGE and
     * IP are computed fresh on each call and are never cached. ADJUST_ID is retried on each read
     * until a non-empty value can be cached. Any other int throws IllegalArgumentException.
     */
    public static String get(@Info int key) {
        String value;
        switch (key) {
            case Info.APP_NAME:
            case Info.VERSION_NAME:
            case Info.ANDROID_ID:
            case Info.DEVICE_ID:
            case Info.SERIAL:
            case Info.ADVERTISING_ID:
            case Info.OAID:
            case Info.IMEI:
                value = INFO.get(key);
                break;
            case Info.LANGUAGE:
                value = getLanguage();
                break;
            case Info.IP:
                value = getIpAddress();
                break;
            case Info.ADJUST_ID:
                value = INFO.get(key);
                if (TextUtils.isEmpty(value)) {
                    value = getAdjustId();
                    if (!TextUtils.isEmpty(value)) {
                        INFO.put(key, value);
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Info Key invalid");
        }
        return value;
    }

    /**
     * Resolves the label through its resource id. If the label is not a resource, labelRes is 0,
     * getString throws, and the exception is caught, so "" is returned.
     */
    private static String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Falls back to 1 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 1;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * versionName can be null when the manifest declares none, and that null is returned and
     * cached as is.
     */
    private static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String name = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Joins language and country, e.g. "en" and "US" give "en_US". A locale without a country
     * gives "en_".
     */
    private static String getLanguage() {
        String lan = "";
        try {
            lan = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        } catch (Exception e) {
        }
        return lan;
    }

    /**
     * Returns "" on failure, and also when the secure setting matches one specific value, which is
     * treated as absent.
     */
    @SuppressLint("HardwareIds")
    protected static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (("9774d56d682e549c").equals(androidId)) {
                androidId = "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return androidId;
    }

    /**
     * Only stores "", so ADVERTISING_ID stays empty and init calls this again on every run.
     */
    private static void getAdvertisingId(Context context) {
        INFO.put(Info.ADVERTISING_ID, "");
    }

    /**
     * Puts "" first so the key is present right away. The background task runs only if both the
     * helper class and JLibrary can be loaded. Its callback stores ids[0] whenever it fires, which
     * may be after init has returned. Failures inside the task are logged and leave "".
     */
    public static void getOaid(final Application context) {
        INFO.put(Info.OAID, "");

        if (Clazz.isDependency(Clazz.Name.MDID_SDK_HELPER)) {
            Task.callInBackground(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    try {
                        if (Clazz.isDependency(Clazz.Name.MDID_SDK_1_0_13)) {
                            JLibrary.InitEntry(context);
                            OaIdClient client = new OaIdClient(new OaIdClient.AppIdsUpdater() {
                                @Override
                                public void onIdsValid(String... ids) {
                                    INFO.put(Info.OAID, ids[0]);
                                }
                            });
                            client.getDeviceIds(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "移动安全联盟SDK获取oaid失败");
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Overwrites the cached OAID. If the background task from getOaid reports later, whichever
     * write comes last wins.
     */
    public static void setOaid(String oaid) {
        Log.d(TAG, "setOaid："+oaid);
        INFO.put(Info.OAID, oaid);
    }

    /**
     * Always "", so get(ADJUST_ID) never caches a value and calls this again on every read.
     */
    private static String getAdjustId() {
        return "";
    }

    /**
     * Walks the interfaces in enumeration order and returns the first IPv4 address that is not
     * loopback, such as a Wi-Fi address. Returns "" when there is none or when a SocketException
     * occurs.
     */
    private static String getIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface netI = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddress = netI.getInetAddresses(); enumIpAddress.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * On Android 8.0 and above it needs READ_PHONE_STATE to call getSerial, otherwise it reads the
     * static Build.SERIAL. The string "unknown" and any thrown exception both give "".
     */
    @SuppressLint("MissingPermission")
    public static String getBuildSerial(Context context) {
        String serial = "";
        try {
            //8.0+ 读取Serial
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && Permission.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                serial = Build.getSerial();
            } else {
                serial = Build.SERIAL;
            }

            if ("unknown".equals(serial)) {
                serial = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }

    /**
     * Returns "" for a null context, a missing telephony service or a missing READ_PHONE_STATE
     * permission. On Android 8.0 and above it tries getImei through reflection, then a direct call
     * if that gave nothing. Older versions use getDeviceId. A null result is normalised to "".
     */
    @SuppressLint("MissingPermission")
    private static String getIMEI(Context context) {
        String imei = "";
        if (context != null) {
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (manager == null) {
                    return imei;
                }

                boolean hasPermission = Permission.checkPermission(context, Manifest.permission.READ_PHONE_STATE);
                if (!hasPermission) {
                    return imei;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //反射获取8.0+ IMEI
                    try {
                        Method getImei = manager.getClass().getMethod("getImei");
                        getImei.setAccessible(true);
                        imei = (String) getImei.invoke(manager);
                    } catch (Exception ex) {
                        Log.e(TAG, "getIMEI." + ex);
                    }
                    //默认获取8.0+ IMEI
                    if (TextUtils.isEmpty(imei)) {
                        imei = manager.getImei();
                    }
                } else {
                    imei = manager.getDeviceId();
                }
            } catch (Exception e) {
                Log.e(TAG, "No IMEI " + e.getMessage());
            }
        }
        if (TextUtils.isEmpty(imei)) {
            imei = "";
        }
        return imei;
    }

    /**
     * Recomputes and overwrites the cached IMEI even if one is stored, and does so regardless of
     * the isChina flag passed to init.
     */
    public static void setIMEI(Context context) {
        INFO.put(Info.IMEI, getIMEI(context));
    }
}
