// Stand-in for the iPayNow payment plug-in (a billing service, not served): the receiver of a
// pay result.
package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {
    void onIpaynowTransResult(ResponseParams response);
}
