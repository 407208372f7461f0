// Stand-in for the click listener of a custom view on the ShanYan auth page (a sign-in service,
// not served): a plain interface; ConfigUtils passes null and wires its own clicks.
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
