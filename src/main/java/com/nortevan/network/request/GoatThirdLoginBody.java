/*
 * Request body for the third-party login call, carrying a login type and a user info string; the
 * annotation makes Gson write the second field under open_user_info instead of its Java name.
 */
package com.nortevan.network.request;

import com.google.gson.annotations.SerializedName;

public class GoatThirdLoginBody {
    private String type;
    @SerializedName("open_user_info")
    private String openUserInfo;

    public GoatThirdLoginBody(String type, String openUserInfo) {
        this.type = type;
        this.openUserInfo = openUserInfo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOpenUserInfo() {
        return openUserInfo;
    }

    public void setOpenUserInfo(String openUserInfo) {
        this.openUserInfo = openUserInfo;
    }
}
