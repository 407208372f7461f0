/*
 * Supplies BaseReq's common parameters, built from a Context, as the body of a log entry.
 */
package com.nortevan.event;

import android.content.Context;

import com.nortevan.network.http.BaseReq;

/**
 * 部分日志需要使用的公参
 */
public class LogBody extends BaseReq {
    public LogBody(Context context) {
        super(context);
    }
}
