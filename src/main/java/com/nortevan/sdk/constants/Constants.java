package com.nortevan.sdk.constants;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The interface Constants.
 */
public interface Constants {

    /**
     * The interface Pay way.
     */
    @StringDef({PayWay.ALIPAY, PayWay.WECHAT, PayWay.IPAYNOW})
    @Retention(RetentionPolicy.SOURCE)
    @interface PayWay {
        /**
         * The constant ALIPAY.
         */
        String ALIPAY = "Alipay";
        /**
         * The constant WECHAT.
         */
        String WECHAT = "Wechat";
        /**
         * The constant IPAYNOW.
         */
        String IPAYNOW = "Now";
    }

    /**
     * The interface Pay result type.
     */
    @IntDef({PayResultType.PAY_SUCCESS, PayResultType.PAY_FAILURE, PayResultType.PAY_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    @interface PayResultType {
        /**
         * The constant PAY_SUCCESS.
         */
        int PAY_SUCCESS = 0x0;
        /**
         * The constant PAY_FAILURE.
         */
        int PAY_FAILURE = 0x1;
        /**
         * The constant PAY_ERROR.
         */
        int PAY_ERROR = 0x2;
    }


    /**
     * The interface Create order result type.
     */
    @IntDef({
            // SOURCE retention means only lint checks these lists; at runtime any int is accepted,
            // so callers still need a default branch.
            CreateOrderResultType.RECHARGE_OVER,
            CreateOrderResultType.N_REAL_NAME,
            CreateOrderResultType.UNDERAGE_16_RECHARGE_OVER,
            CreateOrderResultType.UNDERAGE_16_MON_RECHARGE_OVER,
            CreateOrderResultType.UNDERAGE_18_RECHARGE_OVER,
            CreateOrderResultType.UNDERAGE_18_MON_RECHARGE_OVER
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface CreateOrderResultType {
        /**
         * The constant RECHARGE_OVER.
         */
        int RECHARGE_OVER = 100016;
        /**
         * The constant N_REAL_NAME.
         */
        int N_REAL_NAME = 2000;
        /**
         * The constant UNDERAGE_16_RECHARGE_OVER.
         */
        int UNDERAGE_16_RECHARGE_OVER = 2002;
        /**
         * The constant UNDERAGE_16_MON_RECHARGE_OVER.
         */
        int UNDERAGE_16_MON_RECHARGE_OVER = 2003;
        /**
         * The constant UNDERAGE_18_RECHARGE_OVER.
         */
        int UNDERAGE_18_RECHARGE_OVER = 2004;
        /**
         * The constant UNDERAGE_18_MON_RECHARGE_OVER.
         */
        int UNDERAGE_18_MON_RECHARGE_OVER = 2005;
        /**
         * The constant UNDERAGE_CANNOT_RECHARGE
         */
        int UNDERAGE_CANNOT_RECHARGE = 2001;
    }

    /**
     * The interface Addiction type.
     */
    @IntDef({
            // The 2006-2011 block continues right after the order-result codes; a new value in
            // either set must not reuse a number from the other.
            AddictionType.N_RN_OT,
            AddictionType.N_RN_N_OT,
            AddictionType.RN_UNDERAGE_PLAY_TIME_OVER,
            AddictionType.RN_UNDERAGE_N_OT,
            AddictionType.RN_UNDERAGE_NOT_PLAY_TIME,
            AddictionType.N_RN_N_OT_ALERT
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface AddictionType {
        /**
         * The constant N_RN_OT.
         */
        int N_RN_OT = 2006;
        /**
         * The constant N_RN_N_OT.
         */
        int N_RN_N_OT = 2007;
        /**
         * The constant RN_UNDERAGE_PLAY_TIME_OVER.
         */
        int RN_UNDERAGE_PLAY_TIME_OVER = 2008;
        /**
         * The constant RN_UNDERAGE_N_OT.
         */
        int RN_UNDERAGE_N_OT = 2009;
        /**
         * The constant RN_UNDERAGE_NOT_PLAY_TIME.
         */
        int RN_UNDERAGE_NOT_PLAY_TIME = 2010;
        /**
         * The constant N_RN_N_OT_ALERT.
         */
        int N_RN_N_OT_ALERT = 2011;
    }

    /**
     * Codes sit in the 3000s, apart from the 2000-range order and addiction codes, so a
     * cached-login type cannot be mistaken for a server result code.
     */
    @IntDef({
            LoginCacheType.TYPE_PHONE,
            LoginCacheType.TYPE_ACCOUNT,
            LoginCacheType.TYPE_ALL
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface LoginCacheType {
        int TYPE_PHONE = 3001;
        int TYPE_ACCOUNT = 3002;
        int TYPE_ALL = 3003;
    }

}
