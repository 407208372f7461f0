package com.nortevan.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat callback screen: hands the intent WeChat started it with to the SDK, which calls back
 * onResp. Subclasses handle the response and finish.
 */
public abstract class WXEntryBaseActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handles a fresh start; onNewIntent covers an instance that is reused.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent() return the newest WeChat intent from here on, not the one the activity
        // was created with.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Without a WeChat app id (WxApi.api is null) there is nothing to deliver, so the screen closes.
     */
    private void handleIntent(Intent intent) {
        // Read on every intent, so an api set up after this screen was created is still used.
        IWXAPI api = WxApi.getInstance().api;
        if (api != null) {
            api.handleIntent(intent, this);
        } else {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }
}
