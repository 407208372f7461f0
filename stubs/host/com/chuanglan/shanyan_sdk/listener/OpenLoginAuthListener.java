// Stand-in for a listener of the ShanYan one-key login SDK (a sign-in service, not served): a
// plain interface answered by the stand-in OneKeyLoginManager.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
