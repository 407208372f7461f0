package com.nortevan.interfaces;

/**
 * 广告
 */
public interface GoatAdDisplayListener {
    /**
     * 展示成功回调
     *
     */
    void onAdShowedFullScreenContent();

    /**
     * 展示失败回调
     *
     * @param message 失败原因
     */
    void onAdFailedToShowFullScreenContent(String message);

    /**
     * 广告关闭
     */
	void onAdDismissedFullScreenContent();

    /**
     * 广告奖励回调
     *
     * @param success 是否成功
     * @param amount 奖励金额
     * @param rewardName 奖励名称
     * @param errCode 错误码
     * @param errMsg 错误消息
     */
	void onUserEarnedReward(boolean success, int amount, String rewardName, int errCode,String errMsg);
}
