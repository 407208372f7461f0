/*
 * Reads three channel identifiers once through init and keeps them in a static map keyed by the
 * Info constants, which get reads back. init takes the first source that applies: the HumeSDK
 * channel when both the bytedance plugin and HumeSDK pass Clazz.isDependency and the Toutiao
 * metadata is set; else a key=value string from ChannelReaderUtil; else the manifest metadata.
 * init must run before get, or get returns null.
 */
package com.nortevan.base.advertising;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;
import com.nortevan.base.reflection.Clazz;
import com.nortevan.base.utils.MetaData;
import com.leon.channel.helper.ChannelReaderUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class ChannelInfo {
    private static final String TAG = "ChannelInfo";
    /**
     * Filled by init and read by get; nothing clears it, so a key a later init does not set keeps
     * its earlier value.
     */
    private static HashMap<Integer, String> INFO = new HashMap<Integer, String>();

    public static void init(Context context) {
        String channel = "";

        // && short-circuits, so isTouTiaoEnable and its error logs run only when the bytedance
        // plugin check passes.
        if (Clazz.isDependency(Clazz.Name.PLUGIN_BYTEDANCE) && isTouTiaoEnable(context)
                && Clazz.isDependency(Clazz.Name.AAR_HUMESDK)) {
            //使用今日头条渠道获取方式
            channel = HumeSDK.getChannel(context);
            // An empty channel is only logged; it is still stored as GOAT_AID below.
            if (TextUtils.isEmpty(channel)) {
                Log.e(TAG, "toutiao getChannel error");
            }
            Log.d(TAG, "use toutiao packing method,channel: " + channel);
            INFO.put(Info.GOAT_AID, channel);
            // The Toutiao route ignores any OID or CID and stores the fixed values declared
            // further down.
            INFO.put(Info.GOAT_OID, TOUTIAO_GOAT_OID);
            INFO.put(Info.GOAT_CID, TOUTIAO_GOAT_CID);
        } else if (Clazz.isDependency(Clazz.Name.JAR_CHANNEL_READER)
                && !TextUtils.isEmpty(ChannelReaderUtil.getChannel(context))) {
            //方案1：使用新的渠道获取方式
            /*标准格式 value1=aa&value1=bb*/
            channel = ChannelReaderUtil.getChannel(context);
            Log.d(TAG, "use new packing method,channel: " + channel);
            // Quotes are stripped before splitting, e.g. GOAT_AID="12"&GOAT_OID=3 becomes
            // GOAT_AID=12&GOAT_OID=3.
            channel = channel.replaceAll("\"", "");//如果遇到字符串中有引号，则需要把字符串中的引号替换掉
            Log.d(TAG, "use new packing method,replaceAll channel: " + channel);
            try {
                // For "GOAT_AID=12&GOAT_CID=" the second part splits to just ["GOAT_CID"], because
                // split drops trailing empty strings, so it is skipped and CID keeps whatever it
                // held.
                String[] channelParts = channel.split("&");
                for (int i = 0; i < channelParts.length; i++) {
                    // A part with no value is skipped, so the later parts are still read.
                    String[] keyValue = channelParts[i].split("=");
                    if (keyValue.length < 2) {
                        continue;
                    }
                    // Only the text between the first and second '=' is kept: "GOAT_AID=a=b"
                    // yields "a".
                    String channelValue = keyValue[1];//value
                    // Keys are matched by containment on the whole part, tested in AID, OID, CID
                    // order; parts matching none are ignored.
                    if (channelParts[i].contains("GOAT_AID")) {
                        INFO.put(Info.GOAT_AID, channelValue);
                    } else if (channelParts[i].contains("GOAT_OID")) {
                        INFO.put(Info.GOAT_OID, channelValue);
                    } else if (channelParts[i].contains("GOAT_CID")) {
                        INFO.put(Info.GOAT_CID, channelValue);
                    }
                }
            } catch (Exception e) {
                // Failures are logged and swallowed; entries stored before the failure stay in the
                // map.
                Log.d(TAG, "ChannelInfo error");
                e.printStackTrace();
            }
        } else {
            //方案2：使用老的渠道获取方式
            useOldPackingMethod(context);
        }
    }

    /**
     * Only the three Info keys are accepted; any other int throws IllegalArgumentException.
     */
    public static String get(@Info int key) {
        switch (key) {
            case Info.GOAT_AID:
            case Info.GOAT_OID:
            case Info.GOAT_CID:
                return INFO.get(key);
            default:
                throw new IllegalArgumentException("Info Key invalid");
        }
    }

    /**
     * Source retention leaves no trace at runtime; the int constants are inlined where used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Info {
        public static final int GOAT_AID = 20001;
        public static final int GOAT_OID = 20002;
        public static final int GOAT_CID = 20003;
    }


    /**
     * True only when TT_APP_ID and TT_CHANNEL are both non-empty; TT_APP_ID is checked first, so
     * only the first missing key is logged.
     */
    private static boolean isTouTiaoEnable(Context context) {
        boolean enable = false;
        if (TextUtils.isEmpty(MetaData.getInstance(context).getValue(MetaData.MetaDataKey.TT_APP_ID))) {
            Log.e(TAG, "TT_APP_ID不能为空");
        } else if (TextUtils.isEmpty(MetaData.getInstance(context).getValue(MetaData.MetaDataKey.TT_CHANNEL))) {
            Log.e(TAG, "TT_CHANNEL不能为空");
        } else {
            enable = true;
        }
        return enable;
    }

    private static final String TOUTIAO_GOAT_OID = "10000";
    private static final String TOUTIAO_GOAT_CID = "10000";

    /**
     * Copies the three metadata values as read, without checking them for empty.
     */
    private static void useOldPackingMethod(Context context) {
        Log.d(TAG,"use old packing method");
        INFO.put(Info.GOAT_AID, MetaData.getInstance(context).getValue(MetaData.MetaDataKey.GOAT_AID));
        INFO.put(Info.GOAT_OID, MetaData.getInstance(context).getValue(MetaData.MetaDataKey.GOAT_OID));
        INFO.put(Info.GOAT_CID, MetaData.getInstance(context).getValue(MetaData.MetaDataKey.GOAT_CID));
    }
}
