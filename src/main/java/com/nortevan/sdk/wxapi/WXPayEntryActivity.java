/*
 * Handles the WeChat pay reply and reports it through CallbackManager. On success, it first runs
 * any registered order-query callback, then reports a success result. Every other error code
 * reports a failure result. Both results carry an empty JsonObject and a UI action that closes
 * GoatActivity. Replies that are not pay replies are ignored, and the activity finishes in every
 * case.
 */
package com.nortevan.sdk.wxapi;

import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.QueryOrderManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.nortevan.sdk.constants.Constants;
import com.nortevan.sdk.ui.GoatActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXPayEntryActivity extends WXEntryBaseActivity {

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The order-query callback is optional. When present, it runs before the
                    // success result is reported.
                    QueryOrderManager.QueryOrderCallback queryOrderCallback = QueryOrderManager.getInstance().getQueryOrderCallback();
                    if (queryOrderCallback != null) {
                        queryOrderCallback.queryOrder();
                    }

                    CallbackManager.getInstance().doPayResult(Constants.PayResultType.PAY_SUCCESS, "支付成功", new JsonObject(),
                            new UiActionCallback() {
                                @Override
                                public void action() {
                                    GoatActivity.close();
                                }
                            });

                    break;
                // Any code other than ERR_OK, including a user cancel, is reported as a failure.
                default:
                    CallbackManager.getInstance().doPayResult(Constants.PayResultType.PAY_FAILURE, "支付取消或失败", new JsonObject(),
                            new UiActionCallback() {
                                @Override
                                public void action() {
                                    GoatActivity.close();
                                }
                            });
                    break;
            }
        }
        this.finish();
    }
}
