/*
 * Checks at runtime whether an optional library is on the classpath, by trying to load one of the
 * fully qualified class names listed in Name through the current thread's context class loader.
 */
package com.nortevan.base.reflection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Clazz {

    /**
     * Returns true only when loadClass succeeds. ClassNotFoundException gives false, while any
     * other exception or error propagates to the caller.
     */
    public static boolean isDependency(String className) {
        boolean found = false;
        try {
            Thread.currentThread().getContextClassLoader().loadClass(className);
            found = true;
        } catch (ClassNotFoundException e) {
        }
        return found;
    }

    /**
     * Source-retention holder of class-name strings to pass to isDependency. Each constant must be
     * the exact fully qualified name, or the check reports the library as absent.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Name {
        //SDK
        String SDK_IPAYNOW = "com.nortevan.sdk.ipaynow.GoatIPayNow";
        String SDK_TAPTAP = "com.nortevan.sdk.taptap.TapTapSDKApi";
        String SDK_MMY = "com.nortevan.sdk.mmy.MMYSDKApi";

        // LIB
        String LIB_TTAD = "com.nortevan.lib.TTAdSdk.TTAdSdkAPI";

        //plugin
        String PLUGIN_BAIDU = "com.nortevan.plugin.baidu.GoatBaidu";
        String PLUGIN_BYTEDANCE = "com.nortevan.plugin.bytedance.GoatByteDance";
        String PLUGIN_GDT = "com.nortevan.plugin.gdt.GoatGDT";
        String PLUGIN_GISM = "com.nortevan.plugin.gism.GoatGism";
        String PLUGIN_KUAI_SHOU = "com.nortevan.plugin.kuaishou.GoatKuaiShou";

        //push
        String LIB_JPUSH = "com.nortevan.lib.jpush.JPushAPI";

        //AAR & Jar
        String AAR_HUMESDK = "com.bytedance.hume.readapk.HumeSDK"; //Apk渠道工具
        String MDID_SDK_HELPER = "com.bun.miitmdid.core.MdidSdkHelper";
        String MDID_SDK_1_0_13 = "com.bun.miitmdid.core.JLibrary"; //移动安全联盟SDK
        String JAR_CHANNEL_READER = "com.leon.channel.helper.ChannelReaderUtil"; //读写渠道工具
    }
}
