package com.nortevan.sdk.bean;

import java.io.Serializable;

/**
 * Update info parsed from the updateApp reply. Serializable because it travels to UpdateAppFgt as
 * an Intent extra.
 */
public class GoatUpdateApp implements Serializable {
    /**
     * Installed versions below this one must update; the prompt cannot be dismissed.
     */
    private int forceUpdateVersion;
    /**
     * Installed versions below this one are offered an optional update.
     */
    private int updateVersion;
    private String updateMsg;
    private String downloadUrl;

    /**
     * Example with force 6 and update 8: version 5 must update, 6 and 7 are offered one, and 8
     * sees nothing.
     */
    public int getForceUpdateVersion() {
        return forceUpdateVersion;
    }

    public int getUpdateVersion() {
        return updateVersion;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
