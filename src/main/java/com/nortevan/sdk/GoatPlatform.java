/*
 * String constants that name platforms by identifier. The values mix upper and lower case, so they
 * must be matched exactly as written.
 */
package com.nortevan.sdk;

public interface GoatPlatform {

    String PLATFORM_GOAT = "GoatGames";

    String PLATFORM_SHARK = "shark";

    String PLATFORM_OPPO = "oppo";

    String PLATFORM_MZ = "flyme";

    String PLATFORM_VIVO = "vivo";

    String PLATFORM_MI = "XiaoMi";

    String PLATFORM_360 = "qihoo";

    String PLATFORM_YYB = "yyb";

    String PLATFORM_4399 = "ftnn";

    String PLATFORM_JY = "uc";

    String PLATFORM_CH = "caohua";

    String PLATFORM_MZYW = "muzhiwan";

    String PLATFORM_XMW = "xmw";

    String PLATFORM_MMY = "mmy";

    String PLATFORM_HUAWEI = "Huawei";

    String PLATFORM_TAPTAP = "TapTap";
}
