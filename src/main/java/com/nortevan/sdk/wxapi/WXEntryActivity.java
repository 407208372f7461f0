/*
 * Handles the WeChat login reply. Any error code goes to the stored login callback's failure. A
 * successful auth reply passes its code to authCode. Every reply then finishes the activity.
 */
package com.nortevan.sdk.wxapi;

import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXEntryActivity extends WXEntryBaseActivity {

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            Toast.makeText(this, "授权失败或取消", Toast.LENGTH_SHORT).show();
            WxApi.getInstance().getWxLoginSuccessCallback().failure(baseResp.errCode);
        } else {
            if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {

                // A successful reply of another type triggers no callback and only finishes.
                WxApi.getInstance().getWxLoginSuccessCallback().authCode(((SendAuth.Resp) baseResp).code);
            }
        }
        finish();
    }
}
