// Stand-in for the channel host's real-name callback type (outside code, not served): the
// plug-in only receives it, so it has no members here.
package com.talvalio.sdk.callback;

public interface RealNameCallBack {
}
