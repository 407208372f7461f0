package com.nortevan.interfaces;

/**
 * 游戏内广告回调接口
 */
public interface GoatAdLoadListener {
    /**
     * 开始加载广告
     */
    void onAdLoadStart();

    /**
     * 广告加载成功
     *
     * @param slotId 广告位id
     * @param adType 广告类型
     */
    void onAdLoadSuccess(String slotId, String adType);

    /**
     * 加载失败
     *
     * @param message 失败信息
     */
    void onAdLoadFail(String message);
}
